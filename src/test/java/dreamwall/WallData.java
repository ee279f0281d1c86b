/*
 * Test helpers that save Dream and ActivityEntry rows as the current user through blocking save
 * calls, then drive Robolectric screens. They open an activity with extras, read a text, tap a
 * view, lay out a list row and check that an intent opens a dream read-only.
 */
package dreamwall;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import app.model.ActivityEntry;
import app.model.Dream;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamView.ViewPagerActivity;

/** Dreams and activity saved straight to the server, and screen helpers. */
public final class WallData {

    /** A public dream of the current user, as the app saves it, but for the name/value pairs given. */
    public static Dream dream(String title, Date date, Object... fields) throws Exception {
        Dream dream = new Dream();
        dream.setTitle(title);
        dream.setBody("Body of " + title);
        dream.setDate(date);
        dream.setPublicDate(date);
        dream.setOwner(ParseUser.getCurrentUser());
        dream.setPublic(true);
        dream.setLikeCount(0);
        dream.setCommentCount(0);
        // Extra fields come as name, value, name, value, and are put after the defaults so a pair
        // can override any of them; an odd count throws ArrayIndexOutOfBoundsException at the
        // missing value.
        for (int i = 0; i < fields.length; i += 2) dream.put((String) fields[i], fields[i + 1]);
        // save blocks until the server answers, so the returned dream already has an objectId that
        // activity rows can point to.
        dream.save();
        return dream;
    }

    /** An unseen Activity row from the current user to the dream's owner, with the name/value pairs given. */
    public static ActivityEntry activity(Dream dream, String type, Object... fields) throws Exception {
        ActivityEntry activity = new ActivityEntry();
        activity.setType(type);
        activity.setFromUser(ParseUser.getCurrentUser());
        // getOwner is cast to ParseUser, so the dream must have a user as its owner, as dream()
        // sets.
        activity.setToUser((ParseUser) dream.getOwner());
        activity.setDream(dream);
        activity.setSeen(false);
        // Uses the same name/value pairing as dream(), applied after the defaults above.
        for (int i = 0; i < fields.length; i += 2) activity.put((String) fields[i], fields[i + 1]);
        activity.save();
        // A server that counts likes on the dream answers with its changed fields, taken for all.
        dream.fetch();
        return activity;
    }

    public static Date minutesAgo(int minutes) {
        // The long literal makes the product a long, so a large minute count cannot overflow int.
        return new Date(System.currentTimeMillis() - minutes * 60_000L);
    }

    /** Starts a screen as the app does, with these extras. */
    public static <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        // setup drives the screen through create, start and resume, so its views are ready to
        // query.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static String text(View parent, int id) {
        // Throws ClassCastException when id is not a TextView, and NullPointerException when no
        // view has that id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A finger's press and release. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp and the point (1, 1) inside the view, so a clickable
        // view sees a press and a release within its bounds.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The row at position, laid out. */
    public static View row(RecyclerView list, int position) {
        // The list needs a measure and layout pass at a fixed 1080 by 1920 before a holder exists
        // for the position; without it findViewHolderForAdapterPosition returns null and itemView
        // throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The intent opens the dream read-only. */
    public static void assertOpensReadOnly(Intent intent, Dream dream) {
        assertEquals(ViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(dream.getObjectId(), intent.getStringExtra("selectedDreamObjectId"));
        // Because the default is false, a missing readOnly extra fails the check.
        assertEquals(true, intent.getBooleanExtra("readOnly", false));
    }
}
