/*
 * Drives the launcher dashboard under Robolectric against the Parse backend. It checks the
 * per-user dream counts, that each card and drawer row starts its screen, the notifications icon's
 * colour before and after the feed, and the rating prompt on the ninth launch. Each test builds
 * LauncherScreen through open() or an ActivityController, then idles the main looper so posted
 * work runs before views are read. Results that arrive later are polled with await. ParseReset
 * after every test clears the current user and Parse state, so nothing carries over to the next
 * test.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.LauncherScreen;

import static app.dream.data.ParseTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.parse.ParseQuery;
import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dream.data.ParseTestSupport;
import app.model.ActivityEntry;
import app.model.Dream;
import app.model.Feedback;
import dreamwall.WallData;
import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamEntry.DreamEntryActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamJournal.DreamJournalActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamWall.DreamWallActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.NotificationFeed.NotificationFeedActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.Stats.SoldaNexActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherScreenTest {

    /**
     * Runs after every test, failing ones included, so a test that dies mid-way still leaves no
     * logged-in user behind.
     */
    @After
    public void reset() {
        ParseReset.reset();
    }

    /** Starts the dashboard as Android starts the launcher activity. */
    private static LauncherScreen open() {
        // The MAIN action with the LAUNCHER category is the intent the platform uses to start the
        // app, so the dashboard sees a real launch.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start and resume in order; idling afterwards runs whatever those
        // steps posted to the main thread before the test reads any view.
        LauncherScreen activity = Robolectric.buildActivity(LauncherScreen.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(View view) {
        // Casts without a check, so passing a view that is not a TextView fails the test with a
        // ClassCastException.
        return ((TextView) view).getText().toString();
    }

    private static String nextStarted() {
        // Each call pops one recorded start from the application's queue, so calling it twice
        // after one click returns null the second time.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when nothing was started, otherwise the started activity's full class name
        // for comparison with Class.getName().
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void saveDream(ParseUser owner, Date date, boolean deleted) throws Exception {
        Dream dream = new Dream();
        dream.setOwner(owner);
        dream.setDate(date);
        dream.setDeleted(deleted);
        // Saves synchronously, so the row is on the backend before the dashboard runs its queries.
        dream.save();
    }

    @Test
    public void showsTheNameAndCountsOnlyTheUsersOwnDreams() throws Exception {
        // A dream of another account, saved first; the later signUp leaves user current, as the
        // first assertion checks, and this dream must not be counted.
        saveDream(ParseTestSupport.signUp(), new Date(), false);
        ParseUser user = ParseTestSupport.signUp();
        // Worked case: user owns today's dream, one from two months ago and a deleted one from
        // today; total is 2 (the deleted one is excluded), and this month and this week are 1
        // each.
        Calendar monthsAgo = Calendar.getInstance();
        monthsAgo.add(Calendar.MONTH, -2);
        saveDream(user, new Date(), false);
        saveDream(user, monthsAgo.getTime(), false);
        saveDream(user, new Date(), true);

        LauncherScreen activity = open();

        assertEquals(user.getUsername().toUpperCase(), text(activity.loginInfo));
        // Only the total is polled; the month and week values are read right after it, so the test
        // expects them to be filled no later than the total.
        await(() -> text(activity.totalDreamsValue).equals("> 2 dreams"));
        assertEquals("> 1 dreams", text(activity.dreamsThisMonthValue));
        assertEquals("> 1 dreams", text(activity.dreamsThisWeekValue));
    }

    @Test
    public void eachCardOpensItsScreen() throws Exception {
        ParseTestSupport.signUp();
        LauncherScreen activity = open();

        // The two arrays are parallel: clicking cards[i] must start screens[i], so reordering one
        // without the other breaks the pairing.
        int[] cards = {R.id.new_dream_card, R.id.mydreams_card, R.id.dreamwall_card, R.id.soldanex_card};
        Class<?>[] screens = {DreamEntryActivity.class, DreamJournalActivity.class, DreamWallActivity.class, SoldaNexActivity.class};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted());
            // Idling between clicks lets each click's posted work finish before the next card is
            // tapped.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void unseenActivityMarksTheNotificationsItemWhichOpensTheFeed() throws Exception {
        ParseUser other = ParseTestSupport.signUp();
        ParseUser user = ParseTestSupport.signUp();
        ActivityEntry like = new ActivityEntry();
        like.setType("like");
        like.setFromUser(other);
        like.setToUser(user);
        like.setSeen(false);
        // An unseen like from the other user to the current user is what the dashboard's icon must
        // react to.
        like.save();

        // The controller is kept so the same dashboard instance can later be paused, stopped and
        // restarted.
        ActivityController<LauncherScreen> dashboard = Robolectric.buildActivity(LauncherScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        LauncherScreen activity = dashboard.get();
        // The icon turns this exact colour while an unseen entry exists; await polls because the
        // lookup finishes after setup returns.
        await(() -> iconColor(activity) == 0xFFFFC107);

        // Triggers the menu item as a tap would; the dashboard's shadow records the feed's start
        // intent.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_notification, 0);
        Intent feed = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationFeedActivity.class.getName(), feed.getComponent().getClassName());

        // The feed marks the rows seen; back on the dashboard the icon is the plain one again.
        dashboard.pause().stop();
        // The feed is built with the very intent the dashboard sent, so it receives the same
        // extras a real tap passes.
        Robolectric.buildActivity(NotificationFeedActivity.class, feed).setup();
        // Counts the user's rows whose seen field is not 1; reaching zero shows that opening the
        // feed marked the like seen.
        await(() -> ParseQuery.getQuery(ActivityEntry.class).whereEqualTo("toUser", user)
                .whereNotEqualTo("seen", 1).count() == 0);
        // The user's own comment on their own dream is no notification.
        WallData.activity(WallData.dream("mine", new Date(), "isPublic", false), "comment", "content", "Mine");
        // Restarting the same instance runs its restart, start and resume callbacks, where the
        // icon must be recomputed; the user's own comment must not bring the highlight back.
        dashboard.restart().start().resume();
        await(() -> iconColor(activity) != 0xFFFFC107);
    }

    private static int iconColor(LauncherScreen activity) {
        // Casts the icon to GradientDrawable and compares its colour list's default colour; any
        // other drawable type fails with a ClassCastException.
        return ((GradientDrawable) activity.toolbar.getMenu().findItem(R.id.action_notification).getIcon())
                .getColor().getDefaultColor();
    }

    @Test
    public void theDrawerOpensAndSwitchesScreens() throws Exception {
        ParseTestSupport.signUp();
        LauncherScreen activity = open();
        DrawerLayout drawer = activity.findViewById(R.id.material_drawer_layout);

        // The drawer toggle is found by type: every ImageButton child of the toolbar is clicked.
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                activity.toolbar.getChildAt(i).performClick();
            }
        }
        // Robolectric draws no frames: computeScroll slides the drawer as each frame's drawing would.
        for (int frame = 0; frame < 60; frame++) {
            // Sixty frames of 16 ms advance the clock about 960 ms; the assertion after the loop
            // expects the slide to finish within that time.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        ViewGroup items = activity.findViewById(R.id.material_drawer_recycler_view);
        // Only rows the RecyclerView has laid out are searched; an off-screen "Dream Wall" row
        // would not be clicked, and nextStarted would return null.
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            if (text(row.findViewById(R.id.material_drawer_name)).equals("Dream Wall")) {
                row.performClick();
            }
        }
        assertEquals(DreamWallActivity.class.getName(), nextStarted());
    }

    @Test
    public void theNinthSessionAsksForARatingAndSavesLowRatedFeedback() throws Exception {
        ParseUser user = ParseTestSupport.signUp();
        // Sessions 1 to 8 are eight launches, each of which must show no dialog; getLatestDialog
        // is null while none has been shown.
        for (int session = 1; session < 9; session++) {
            open();
            assertNull(ShadowDialog.getLatestDialog());
        }

        // The ninth launch is the one expected to show the rating dialog.
        open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.dialog_rating_rating_bar)).setRating(2);
        EditText feedback = dialog.findViewById(R.id.dialog_rating_feedback);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        feedback.setText("More dream themes, please");
        dialog.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();

        // The toast is checked right after the click, but the Feedback row reaches the backend
        // later, so its count is polled.
        assertEquals("Feedback Submitted. Thank you!", ShadowToast.getTextOfLatestToast());
        ParseQuery<Feedback> query = ParseQuery.getQuery(Feedback.class).whereEqualTo("owner", user);
        await(() -> query.count() == 1);
        // get(0) is safe because the await above has already seen exactly one row for this user.
        List<Feedback> rows = query.find();
        assertEquals("More dream themes, please", rows.get(0).getString("content"));
    }
}
