/*
 * Robolectric test of the similar tab in ViewPagerActivity. One user saves five public dreams
 * sharing a unique word, varying their tags, publish times and adult flag, plus one private dream.
 * A second user then saves a public dream with that same word. The test checks the order and the
 * free-tier cards in SimilarDreamsAdapter's items. It also checks that rows and tags open dreams
 * read-only, that the intro card dismisses for good, and that a paying user sees every match.
 * StoreAccess and Parse are reset after each test.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamView;

import static app.dream.data.ParseTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.findText;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.idle;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.open;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.saveDream;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.started;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.uniqueWord;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.dream.data.ParseTestSupport;
import app.melnevio.InfoItem;
import app.melnevio.SimilarDreamsAdapter;
import app.model.Dream;
import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.Sub.SubActivity;
import store.BillingService;
import store.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class SimilarDreamsTest {

    @After
    public void reset() {
        StoreAccess.reset();
        ParseReset.reset();
    }

    @Test
    public void theSimilarTabListsOtherUsersMatchingPublicDreamsMostSharedTagsFirstThenNewestBehindThePaywall() throws Exception {
        // A fresh word keeps matches to the dreams saved in this test.
        String word = uniqueWord();
        ParseTestSupport.signUp();
        List<Dream> others = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            Dream other = saveDream(word + " " + uniqueWord(), word, true, "tag" + i);
            // Dream i was published i minutes ago, so dream 1 is the newest and dream 5 the
            // oldest.
            other.setPublicDate(new Date(System.currentTimeMillis() - i * 60_000L));
            // Dream 2 is adult, and the hideAdultDreams preference set below keeps it out of the
            // list.
            other.setAdult(i == 2);
            if (i == 3) {
                // Its tag is one of this dream's keywords.
                other.setTags(new ArrayList<>(Arrays.asList("tag3", word)));
            }
            if (i == 4) {
                // Saved without tags, as the entry screen saves a dream with none.
                other.remove("tags");
            }
            other.save();
            others.add(other);
        }
        // Private, so it must never be listed.
        saveDream(word + " private", word, false);
        // Signing up again switches users, so the six dreams above belong to someone else.
        ParseTestSupport.signUp();
        Dream mine = saveDream(word, word, true);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("hideAdultDreams", true).commit();

        ViewPagerActivity activity = open(mine, false);
        RecyclerView list = similar(activity);
        List<Object> items = ((SimilarDreamsAdapter) list.getAdapter()).items;
        // Of the five public dreams, dream 2 is adult, which leaves 4 matches. Dream 3 shares the
        // word as a tag and comes first, then the rest by newest: dream 1, dream 4, dream 5. The
        // free tier shows the intro card, three dreams and the supporter card, so dream 5 is cut
        // and the list holds 5 items.
        assertEquals(5, items.size());
        assertTrue(((InfoItem) items.get(0)).isDismissible());
        assertEquals(others.get(2).getObjectId(), ((Dream) items.get(1)).getObjectId());
        assertEquals(others.get(0).getObjectId(), ((Dream) items.get(2)).getObjectId());
        assertEquals(others.get(3).getObjectId(), ((Dream) items.get(3)).getObjectId());
        assertEquals("Become a Supporter to See More", ((InfoItem) items.get(4)).getTitle());

        // A row and a tag open their dream read-only.
        View row = row(list, 1);
        row.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        assertOpensReadOnly(activity, others.get(2));
        // Row 2 holds dream 1, whose tag is "tag1".
        findText(row(list, 2), "tag1").performClick();
        assertOpensReadOnly(activity, others.get(0));

        row(list, 4).findViewById(R.id.similar_dreams_info_action_button).performClick();
        started(activity, SubActivity.class);

        // The welcome card goes for good.
        row(list, 0).findViewById(R.id.similar_dreams_info_action_button).performClick();
        idle();
        // Dismissing the intro card drops the list from 5 items to 4 and stores the choice in
        // preferences.
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isIntroCardDismissed", false));

        // A supporter sees every match and no cards.
        StoreAccess.setPaid(true);
        BillingService.purchase("premium");
        List<Object> all = ((SimilarDreamsAdapter) similar(open(mine, false)).getAdapter()).items;
        // A paying user's fresh view shows all four matches with no cards, with the oldest, dream
        // 5, last.
        assertEquals(4, all.size());
        assertEquals(others.get(4).getObjectId(), ((Dream) all.get(3)).getObjectId());
    }

    /** The list's row at this adapter position, laid out. */
    private static View row(RecyclerView list, int position) {
        // Scrolls and idles so the row is laid out. Children are matched by adapter position
        // because child indexes stop equalling positions once the list scrolls.
        list.scrollToPosition(position);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAdapterPosition(list.getChildAt(i)) == position) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row at " + position);
    }

    private static void assertOpensReadOnly(ViewPagerActivity activity, Dream dream) {
        Intent intent = started(activity, ViewPagerActivity.class);
        assertEquals(dream.getObjectId(), intent.getStringExtra("selectedDreamObjectId"));
        assertTrue(intent.getBooleanExtra("readOnly", false));
    }

    /** Goes to the similar tab and waits for its list. */
    private static RecyclerView similar(ViewPagerActivity activity) throws Exception {
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(2);
        idle();
        // The test relies on the fragment manager listing the tab fragments in page order.
        Fragment tab = activity.getSupportFragmentManager().getFragments().get(2);
        RecyclerView list = tab.getView().findViewById(R.id.cardList);
        // The tab attaches its adapter asynchronously, so the test waits for it before reading
        // items.
        await(() -> list.getAdapter() != null);
        idle();
        return list;
    }
}
