/*
 * Shared helpers for the dream view tests. saveDream stores a dream for the current Parse user,
 * and open reloads it with its owner and starts ViewPagerActivity the way the journal or the wall
 * does. The other helpers advance the main looper and read the views the activity shows. idle
 * drives the looper in 50ms steps, settle adds real sleeps so background loads can finish, and
 * started and findText inspect the launched intents and the view tree.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseACL;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.model.Dream;
import app.model.ParseObjectSnapshot;

/** Test helpers: a dream saved for the current user, opened in the dream view as the app opens it. */
final class DreamViews {

    private DreamViews() {
    }

    /** A word no other dream holds, so keyword matches stay within one test. */
    static String uniqueWord() {
        // Gives "w" followed by the first 12 hex digits of a random UUID with its dashes removed,
        // for example "w3f9a0c1b2d4e".
        return "w" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    /** Saved as the entry screen saves it: counts at 0, readable by everyone. */
    static Dream saveDream(String title, String body, boolean isPublic, String... tags) throws Exception {
        Dream dream = new Dream();
        dream.setTitle(title);
        dream.setBody(body);
        dream.setMood("Calm");
        dream.setDate(new Date());
        dream.setWasLucidDream(1);
        dream.setLikeCount(0);
        dream.setCommentCount(0);
        dream.setTags(new ArrayList<>(Arrays.asList(tags)));
        dream.setOwner(ParseUser.getCurrentUser());
        dream.setPublic(isPublic);
        // Sets the public date one minute in the past, so a dream's publish time comes before the
        // test's reads. Tests can override it to set an order.
        dream.setPublicDate(new Date(System.currentTimeMillis() - 60_000));
        ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
        // Public read access lets dreams saved by one user be queried after another user signs up.
        acl.setPublicReadAccess(true);
        dream.setACL(acl);
        dream.save();
        return dream;
    }

    /**
     * Opens the dream as the journal (readOnly false) or the wall and the other lists (true) do,
     * read as the wall reads it, with its owner.
     */
    static ViewPagerActivity open(Dream dream, boolean readOnly) throws Exception {
        // Refetches a saved dream with its owner included, so the extras carry the owner's data.
        // An unsaved dream, whose objectId is null, is passed as it is.
        if (dream.getObjectId() != null) {
            dream = ParseQuery.getQuery(Dream.class).include("owner").get(dream.getObjectId());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPagerActivity.class);
        intent.putExtra("selectedDreamObjectId", dream.getObjectId());
        // The intent carries both the objectId and a snapshot of the fetched dream.
        intent.putExtra("selectedDream", new ParseObjectSnapshot(dream));
        intent.putExtra("readOnly", readOnly);
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper, frames included. */
    static void idle() {
        // Advances the main looper's clock by 50ms and runs everything due in that time, including
        // the frame callbacks.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Lets the loads in flight (the comment list's next page ...) land: a second of idling. */
    static void settle() throws InterruptedException {
        // Twenty rounds of 50ms idling give one second of looper time. The 50ms sleeps between
        // them add about a second of real time for background threads to deliver their results.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The text as the activity's window shows it after the next frames, or null. */
    static TextView shown(Activity activity, String text) {
        idle();
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** The screen the activity started last, which must be of this class. */
    static Intent started(Activity activity, Class<?> screen) {
        // If nothing was started, intent is null and the next line throws a NullPointerException,
        // failing the test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown view whose text is exactly text, or null. */
    static TextView findText(View view, String text) {
        // The match must be exact and case-sensitive. isShown also requires the view and all its
        // ancestors to be visible, so hidden copies of the text are skipped.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Searches depth-first in child order and returns the first match found.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
