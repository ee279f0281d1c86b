/*
 * Robolectric tests of the dream interpretation section in ViewPagerActivity, run against the
 * Parse backend through the DreamViews helpers. They cover the free-interpretation count, which
 * falls as a user's dreams are interpreted. They also cover the subscription screen once the free
 * count reaches 0, generation for a paying user, and the section's state for anonymous users and
 * read-only dreams. StoreAccess and Parse are reset after each test, so the paid state and the
 * user do not carry over to the next test.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamView;

import static app.dream.data.ParseTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.click;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.idle;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.open;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.saveDream;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.started;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.text;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseCloud;
import com.parse.ParseQuery;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.dream.data.ParseTestSupport;
import app.model.Dream;
import app.model.DreamInterpretation;
import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.Sub.SubActivity;
import store.BillingService;
import store.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class DreamInterpretationTest {

    @After
    public void reset() {
        StoreAccess.reset();
        ParseReset.reset();
    }

    @Test
    public void anInterpretationIsGeneratedCountedAndShownAgainAlsoAfterTheSimilarTab() throws Exception {
        ParseTestSupport.signUp();
        Dream first = saveDream("Flying over water", "I was flying over the warm water of a lake.", false);
        Dream second = saveDream("Keys", "I lost my keys.", false);

        ViewPagerActivity activity = open(first, false);
        ViewPager pager = activity.findViewById(R.id.container);
        // Visits page 2, the similar tab, and comes back to page 0 before generating. This checks
        // that the interpretation section still works after that tab has been shown.
        pager.setCurrentItem(2, false);
        idle();
        pager.setCurrentItem(0, false);
        idle();
        // A new user starts with three free interpretations.
        await(() -> "Free interpretations left: 3".equals(text(activity, R.id.dreamInterpretationDesc)));
        click(activity, R.id.generateDreamInterpretation);
        // Generation is asynchronous, so the test waits for both the section to show and the
        // generated text to arrive.
        await(() -> activity.findViewById(R.id.dreamInterpretation).getVisibility() == View.VISIBLE
                && text(activity, R.id.aiGeneratedInterpretation).startsWith("Your dream dwells on"));
        String interpretation = text(activity, R.id.aiGeneratedInterpretation);
        assertTrue(interpretation, interpretation.contains("flying") && interpretation.contains("water"));
        // Once the dream has an interpretation, the generate section is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.dreamInterpretationGenerate).getVisibility());

        ViewPagerActivity next = open(second, false);
        // The count belongs to the user, not the dream: after one use, the other dream shows 2
        // left.
        await(() -> "Free interpretations left: 2".equals(text(next, R.id.dreamInterpretationDesc)));

        ViewPagerActivity again = open(first, false);
        // Reopening the first dream shows the stored interpretation unchanged and offers no new
        // generation.
        await(() -> interpretation.equals(text(again, R.id.aiGeneratedInterpretation)));
        assertEquals(View.GONE, again.findViewById(R.id.dreamInterpretationGenerate).getVisibility());
    }

    @Test
    public void afterThreeFreeInterpretationsTheButtonOpensTheSubscriptionUnlessSubscribed() throws Exception {
        ParseTestSupport.signUp();
        // Uses up the three free interpretations by calling the cloud function directly, without
        // going through the screen.
        for (int i = 0; i < 3; i++) {
            Dream used = saveDream("Dream " + i, "A dream about a river.", false);
            ParseCloud.callFunction("interpretDream", Collections.singletonMap("dreamId", used.getObjectId()));
        }
        Dream fourth = saveDream("Teeth", "My teeth fell out.", false);

        ViewPagerActivity free = open(fourth, false);
        await(() -> "Free interpretations left: 0".equals(text(free, R.id.dreamInterpretationDesc)));
        click(free, R.id.generateDreamInterpretation);
        started(free, SubActivity.class);
        // The paywall path must not create an interpretation for the fourth dream.
        assertEquals(0, ParseQuery.getQuery(DreamInterpretation.class).whereEqualTo("dream", fourth).count());

        // Marks the user as paying in both the store access flag and the billing service before
        // the dream is reopened.
        StoreAccess.setPaid(true);
        BillingService.purchase("premium");
        ViewPagerActivity paid = open(fourth, false);
        await(() -> paid.findViewById(R.id.dreamInterpretationGenerate).getVisibility() == View.VISIBLE);
        // A paying user sees no count of free interpretations.
        assertEquals(View.GONE, paid.findViewById(R.id.dreamInterpretationDesc).getVisibility());
        click(paid, R.id.generateDreamInterpretation);
        await(() -> text(paid, R.id.aiGeneratedInterpretation).contains("teeth"));
    }

    @Test
    public void anonymousUsersAndReadOnlyDreamsGetNone() throws Exception {
        ParseAnonymousUtils.logInInBackground().waitForCompletion();
        Dream dream = saveDream("Maze", "A maze of hedges.", true);

        ViewPagerActivity anonymous = open(dream, false);
        // For an anonymous user, the generate section is visible but its button is GONE.
        await(() -> anonymous.findViewById(R.id.dreamInterpretationGenerate).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, anonymous.findViewById(R.id.generateDreamInterpretation).getVisibility());

        ParseTestSupport.signUp();
        ViewPagerActivity reader = open(dream, true);
        // Nothing is shown to wait for, so the test idles for a fixed time and then checks that
        // both sections stay hidden for a read-only dream.
        DreamViews.settle();
        assertEquals(View.GONE, reader.findViewById(R.id.dreamInterpretationGenerate).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.dreamInterpretation).getVisibility());
    }
}
