package dreamwall;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseUser;

import java.util.Date;

import app.model.Activity2;
import app.model.Dream;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamView.ViewPagerActivity;

/** Dreams saved straight to the server for the public lists and statistics, and a tap on a card. */
public final class WallData {

    private WallData() {
    }

    /**
     * A public, visible dream of the current user with no likes or comments, as the app saves it,
     * dated and published at date; fields are name/value pairs that differ.
     */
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
        for (int i = 0; i < fields.length; i += 2) {
            dream.put((String) fields[i], fields[i + 1]);
        }
        dream.save();
        return dream;
    }

    /** An Activity row from the current user to the dream's owner, unseen; fields are name/value pairs. */
    public static Activity2 activity(Dream dream, String type, Object... fields) throws Exception {
        Activity2 activity = new Activity2();
        activity.setType(type);
        activity.setFromUser(ParseUser.getCurrentUser());
        activity.setToUser((ParseUser) dream.getOwner());
        activity.setDream(dream);
        activity.setSeen(false);
        for (int i = 0; i < fields.length; i += 2) {
            activity.put((String) fields[i], fields[i + 1]);
        }
        activity.save();
        // A server that counts the like or comment on the dream answers with the dream's changed
        // fields only, which the SDK takes for the whole dream.
        dream.fetch();
        return activity;
    }

    public static Date minutesAgo(int minutes) {
        return new Date(System.currentTimeMillis() - minutes * 60_000L);
    }

    /** Presses and releases a view, as a finger does. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The row at position of a list, laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The intent opens dream read-only in the dream viewer. */
    public static void assertOpensReadOnly(Intent intent, Dream dream) {
        assertEquals(ViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(dream.getObjectId(), intent.getStringExtra("selectedDreamObjectId"));
        assertEquals(true, intent.getBooleanExtra("readOnly", false));
    }
}
