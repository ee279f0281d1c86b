/*
 * Checks the notification feed as seen by the dream's owner. It covers which entries appear, their
 * order and rendering, that opening the feed marks them seen, paging on scroll, a failed load and
 * opening from a push. Setup signs up owner, creates a dream while owner is current, then signs up
 * reader, who stays current while tests create entries through WallData. open() logs back in as
 * owner and then builds the feed.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.NotificationFeed;

import static app.dream.data.ParseTestSupport.await;
import static dreamwall.WallData.activity;
import static dreamwall.WallData.dream;
import static dreamwall.WallData.row;
import static dreamwall.WallData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseReset;
import com.parse.ParseSession;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Date;

import app.common.ActivityMarkerImpl;
import app.dream.data.ParseTestSupport;
import app.model.ActivityEntry;
import app.model.Dream;
import bolts.Task;
import dreamwall.WallData;
import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.LauncherScreen.LauncherScreen;

@RunWith(RobolectricTestRunner.class)
public class NotificationFeedActivityTest {
    /**
     * The dream's owner, who reads the feed.
     */
    private ParseUser owner;
    /**
     * The other user, the sender of the likes, comments and replies.
     */
    private ParseUser reader;
    private Dream dream;

    @Before
    public void twoUsers() throws Exception {
        // Signed up first, so the dream below is created while owner is the current user.
        owner = ParseTestSupport.signUp();
        dream = dream("my dream", new Date());
        // Signed up last, so reader is current when each test begins creating entries.
        reader = ParseTestSupport.signUp();
    }

    @After
    public void reset() {
        ParseReset.reset();
    }

    /** Back as the dream's owner, who opens the feed. */
    private NotificationFeedActivity open() throws Exception {
        // Switches the current user back to owner; "secret" is the password test users are logged
        // in with throughout.
        ParseUser.logIn(owner.getUsername(), "secret");
        return WallData.open(NotificationFeedActivity.class, new Intent());
    }

    private static RecyclerView list(NotificationFeedActivity feed) {
        return feed.findViewById(R.id.cardListActivities);
    }

    @Test
    public void othersLikesCommentsAndRepliesShowNewestFirstAreMarkedSeenAndOpenTheirDream() throws Exception {
        // The oldest row, of no dream.
        ActivityEntry bare = new ActivityEntry();
        // Built by hand without a dream, so its row must show an empty title and open nothing.
        bare.setType("like");
        bare.setFromUser(reader);
        bare.setToUser(owner);
        bare.setSeen(false);
        bare.save();
        activity(dream, "like");
        ActivityEntry comment = activity(dream, "comment", "content", "Nice");
        activity(dream, "comment", "content", "Thanks", "toActivity", comment);
        // A like on a deleted dream, which the feed must leave out.
        activity(dream("deleted since", new Date(), "isDeleted", true), "like");
        ParseUser.logIn(owner.getUsername(), "secret");
        // The owner's own like, newest of all, which is no notification and must not be listed.
        activity(dream, "like");

        NotificationFeedActivity feed = open();

        // Trace: bare, like, comment and reply from reader make 4; the deleted dream's like and
        // the owner's own like drop out.
        await(() -> list(feed).getAdapter().getItemCount() == 4);
        // Newest first: row 0 is the reply, row 1 the comment and row 2 the like, and row 3 is the
        // bare entry.
        int[] actions = {R.string.notification_reply, R.string.notification_comment, R.string.liked};
        for (int i = 0; i < 3; i++) {
            View row = row(list(feed), i);
            assertEquals(reader.getUsername(), text(row, R.id.username));
            // The action text is shown with a leading space after the username.
            assertEquals(" " + feed.getString(actions[i]), text(row, R.id.action));
            assertEquals("my dream", text(row, R.id.title));
            assertNotEquals("", text(row, R.id.notify_date));
            // Only the comment row shows the comment icon; the reply and the like keep it
            // invisible, which still reserves its space.
            assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.comment_icon).getVisibility());
        }
        assertEquals(View.GONE, feed.findViewById(R.id.progressBar).getVisibility());
        // None left unseen, which the dashboard's notifications icon shows.
        await(() -> ActivityMarkerImpl.unseenQuery(owner).count() == 0);
        // A row of no dream shows no title, not the row's above, and opens nothing.
        assertEquals("", text(row(list(feed), 3), R.id.title));
        // Tapping the dreamless row must start nothing.
        WallData.tap(row(list(feed), 3).findViewById(R.id.cardview));
        assertNull(shadowOf(feed).getNextStartedActivity());

        WallData.tap(row(list(feed), 0).findViewById(R.id.cardview));
        // The newest row opens its dream read-only for the owner.
        WallData.assertOpensReadOnly(shadowOf(feed).getNextStartedActivity(), dream);
    }

    @Test
    public void morePagesFollowOnScrollingAndADeletedDreamsRowLeavesOnlyItself() throws Exception {
        ParseUser.logIn(owner.getUsername(), "secret");
        // The deleted dream is created as owner, then reader is made current again to send the
        // likes.
        Dream deleted = dream("deleted since", new Date(), "isDeleted", true);
        ParseUser.logIn(reader.getUsername(), "secret");
        // The oldest row, so the last of the second page.
        activity(deleted, "like");
        // Together with the deleted dream's like, 25 entries; the first page loads 20.
        for (int i = 0; i < 24; i++) activity(dream, "like");

        NotificationFeedActivity feed = open();
        await(() -> list(feed).getAdapter().getItemCount() == 20);
        // Scrolling to the last loaded row triggers the next page.
        list(feed).scrollToPosition(19);
        // The second page holds the 4 remaining likes plus the deleted dream's row, which drops
        // out, so 24 are shown.
        await(() -> list(feed).getAdapter().getItemCount() == 24);

        // The last row is the oldest kept like, not the deleted dream's row.
        assertEquals("my dream", text(row(list(feed), 23), R.id.title));
    }

    @Test
    public void aFailedLoadStillHidesTheProgressView() throws Exception {
        ParseUser.logIn(owner.getUsername(), "secret");
        // The session ends on the server, so the feed's query fails.
        Task<ParseSession> session = ParseSession.getCurrentSessionInBackground();
        session.waitForCompletion();
        // Deleting the session on the server leaves the client holding an ended session, so the
        // feed's query fails.
        session.getResult().delete();
        // Built directly rather than through open(), which would log in again and start a valid
        // session.
        NotificationFeedActivity feed = WallData.open(NotificationFeedActivity.class, new Intent());

        await(() -> feed.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // A failed load leaves the list empty and still hides the spinner.
        assertEquals(0, list(feed).getAdapter().getItemCount());
    }

    @Test
    public void anOpenedPushOpensTheFeedAboveTheDashboard() {
        // An OPEN push broadcast carrying an alert payload; setPackage limits delivery to this
        // app's receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.parse.push.intent.OPEN")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("com.parse.Data", "{\"alert\":\"Someone liked your dream\"}"));
        // Idling delivers the broadcast and runs the receiver on the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        // The task's activities, from the top.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each call pops one recorded start, so these two assertions also fix the order in which
        // the two screens were started.
        assertEquals(NotificationFeedActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals(LauncherScreen.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
