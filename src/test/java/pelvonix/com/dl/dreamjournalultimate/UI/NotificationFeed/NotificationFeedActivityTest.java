package pelvonix.com.dl.dreamjournalultimate.UI.NotificationFeed;

import static app.dream.data.ParseTestSupport.await;
import static dreamwall.WallData.activity;
import static dreamwall.WallData.dream;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseQuery;
import com.parse.ParseReset;
import com.parse.ParseSession;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.Date;

import app.dream.data.ParseTestSupport;
import app.model.Activity2;
import app.model.Dream;
import dreamwall.WallData;
import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.LauncherScreen.LauncherScreen;

@RunWith(RobolectricTestRunner.class)
public class NotificationFeedActivityTest {
    private ParseUser owner;
    private ParseUser reader;
    private Dream dream;

    @Before
    public void twoUsers() throws Exception {
        owner = ParseTestSupport.signUp();
        dream = dream("my dream", new Date());
        reader = ParseTestSupport.signUp();
    }

    @After
    public void reset() {
        ParseReset.reset();
    }

    /** Back as the dream's owner, who opens the feed. */
    private NotificationFeedActivity open() throws Exception {
        ParseUser.logIn(owner.getUsername(), "secret");
        return Robolectric.buildActivity(NotificationFeedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationFeedActivity.class)).setup().get();
    }

    private static RecyclerView list(NotificationFeedActivity feed) {
        return feed.findViewById(R.id.cardListActivities);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void othersLikesCommentsAndRepliesShowNewestFirstAndOpeningMarksThemSeen() throws Exception {
        activity(dream, "like");
        Activity2 comment = activity(dream, "comment", "content", "Nice");
        activity(dream, "comment", "content", "Thanks", "toActivity", comment);
        activity(dream("deleted since", new Date(), "isDeleted", true), "like");

        ParseUser.logIn(owner.getUsername(), "secret");
        activity(dream, "like");
        NotificationFeedActivity feed = open();

        await(() -> list(feed).getAdapter().getItemCount() == 3);
        String[] actions = {feed.getString(R.string.notification_reply), feed.getString(R.string.notification_comment), feed.getString(R.string.liked)};
        for (int i = 0; i < 3; i++) {
            View row = WallData.row(list(feed), i);
            assertEquals(reader.getUsername(), text(row, R.id.username));
            assertEquals(" " + actions[i], text(row, R.id.action));
            assertEquals("my dream", text(row, R.id.title));
            assertNotEquals("", text(row, R.id.notify_date));
            assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.comment_icon).getVisibility());
        }
        assertEquals(View.GONE, feed.findViewById(R.id.progressBar).getVisibility());
        await(() -> ParseQuery.getQuery(Activity2.class).whereEqualTo("toUser", owner).whereNotEqualTo("seen", 1).count() == 0);

        LauncherScreen dashboard = Robolectric.buildActivity(LauncherScreen.class).setup().get();
        await(() -> text(dashboard.findViewById(android.R.id.content), R.id.totalDreamsValue).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        GradientDrawable icon = (GradientDrawable) toolbar.getMenu().findItem(R.id.action_notification).getIcon();
        assertNotEquals(0xFFFFC107, icon.getColor().getDefaultColor());
    }

    @Test
    public void morePagesFollowOnScrollingAndADeletedDreamsRowLeavesOnlyItself() throws Exception {
        ParseUser.logIn(owner.getUsername(), "secret");
        Dream deleted = dream("deleted since", new Date(), "isDeleted", true);
        ParseUser.logIn(reader.getUsername(), "secret");
        // The oldest row, so the last of the second page.
        activity(deleted, "like");
        for (int i = 0; i < 24; i++) activity(dream, "like");

        NotificationFeedActivity feed = open();
        await(() -> list(feed).getAdapter().getItemCount() == 20);
        list(feed).scrollToPosition(19);
        await(() -> list(feed).getAdapter().getItemCount() == 24);

        assertEquals("my dream", text(WallData.row(list(feed), 23), R.id.title));
        assertEquals(View.GONE, feed.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void aRowOpensItsDreamReadOnly() throws Exception {
        activity(dream, "like");
        NotificationFeedActivity feed = open();
        await(() -> list(feed).getAdapter().getItemCount() == 1);

        WallData.tap(WallData.row(list(feed), 0).findViewById(R.id.cardview));

        WallData.assertOpensReadOnly(shadowOf(feed).getNextStartedActivity(), dream);
    }

    @Test
    public void anOpenedPushOpensTheFeedAboveTheDashboard() {
        Intent open = new Intent("com.parse.push.intent.OPEN")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("com.parse.Data", "{\"alert\":\"Someone liked your dream\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(open);
        shadowOf(Looper.getMainLooper()).idle();

        // The task's activities, from the top.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(NotificationFeedActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals(LauncherScreen.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadStillHidesTheProgressView() throws Exception {
        ParseUser.logIn(owner.getUsername(), "secret");
        // The session ends on the server, so the feed's query fails.
        bolts.Task<ParseSession> session = ParseSession.getCurrentSessionInBackground();
        session.waitForCompletion();
        session.getResult().delete();
        NotificationFeedActivity feed = Robolectric.buildActivity(NotificationFeedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationFeedActivity.class)).setup().get();

        await(() -> feed.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(0, list(feed).getAdapter().getItemCount());
    }
}
