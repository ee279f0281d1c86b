/*
 * Robolectric tests that run the dream journal screen against the Parse backend that
 * ParseTestSupport sets up, checking the list, search, calendar, swipe-to-delete, navigation and
 * PIN lock. Each test first saves dreams as the signed-up user with saved. It then builds
 * DreamJournalActivity with open, which waits until the list adapter holds the expected number of
 * rows. It reads the list through rows, row, text and titles, and checks launched screens with
 * started. A user is signed up before each test, and Parse is reset after it. The 1000dp-tall
 * screen qualifier lets more rows be laid out at once, so findViewByPosition can return them.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamJournal;

import static app.dream.data.ParseTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.dream.data.DreamRepository;
import app.dream.data.ParseTestSupport;
import app.dream.list.DreamAdapter;
import app.model.Dream;
import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.RoomDreamBackup.AppDatabase;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamEntry.DreamEntryActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamView.ViewPagerActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.Pin.PinUnlockActivity;
import util.DateFormatter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DreamJournalActivityTest {

    /**
     * Every test needs a current Parse user, because JournalDreams makes it the owner of each
     * dream and gives it the ACL.
     */
    @Before
    public void signUp() throws Exception {
        ParseTestSupport.signUp();
    }

    @After
    public void reset() {
        // Runs ButterKnife's pending re-enable of clicks, which a looper reset would drop for later tests.
        ShadowLooper.idleMainLooper();
        ParseReset.reset();
    }

    /** A dream of the given day of January 2024, saved on the server. */
    private static Dream saved(String title, String body, int day, List<String> tags) throws Exception {
        // GregorianCalendar months start at 0, so month 0 is January, and each dream falls at
        // 08:15. For example, day 3 gives 3 January 2024 08:15.
        Dream dream = JournalDreams.dream(title, body, new GregorianCalendar(2024, 0, day, 8, 15).getTime(), tags);
        // The save blocks until it is done, so the dream is on the server before the journal
        // queries for it.
        dream.save();
        return dream;
    }

    /** The journal as the app opens it, once it shows count rows. */
    private static DreamJournalActivity open(Intent intent, int count) throws Exception {
        // setup() takes the activity through create, start and resume, but the list fills
        // asynchronously. That is why the method waits on the adapter's item count and does not
        // read the list straight away.
        DreamJournalActivity journal = Robolectric.buildActivity(DreamJournalActivity.class, intent).setup().get();
        await(() -> rows(journal).getAdapter().getItemCount() == count);
        // Runs the work posted while the rows were bound, so the later reads find the views laid
        // out.
        ShadowLooper.idleMainLooper();
        return journal;
    }

    private static DreamJournalActivity open(int count) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), DreamJournalActivity.class), count);
    }

    private static RecyclerView rows(DreamJournalActivity journal) {
        return journal.findViewById(R.id.cardListRecyclerView);
    }

    private static View row(DreamJournalActivity journal, int position) {
        // findViewByPosition returns null for a position that is not laid out, so callers only ask
        // for rows on screen.
        return rows(journal).getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The titles of the dreams the list holds, top to bottom. */
    private static List<String> titles(DreamJournalActivity journal) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's dreams list directly. The order is therefore the adapter's data
        // order, even for rows that are not laid out.
        for (Dream dream : ((DreamAdapter) rows(journal).getAdapter()).dreams) {
            titles.add(dream.getTitle());
        }
        return titles;
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns from the queue, so each call
        // consumes one launch. It returns null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent started(Class<?> screen) {
        Intent intent = nextStarted();
        // If nothing was started, intent is null and this line throws a NullPointerException,
        // which fails the test.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theJournalListsTheUsersDreamsNewestFirst() throws Exception {
        Dream shared = saved("Whales", "I swam with whales", 3, Arrays.asList("sea"));
        // Saved a second time so the public flag and the like and comment counts reach the server.
        shared.setPublic(true);
        shared.setLikeCount(4);
        shared.setCommentCount(2);
        shared.save();
        saved("Keys", "lost my keys", 5, null);
        saved("Stairs", "endless stairs", 1, null);

        DreamJournalActivity journal = open(3);

        // The dreams are dated on days 5, 3 and 1, so newest first gives Keys, Whales, Stairs.
        assertEquals(Arrays.asList("Keys", "Whales", "Stairs"), titles(journal));
        View whales = row(journal, 1);
        assertEquals("Whales", text(whales, R.id.titleView));
        assertEquals(DateFormatter.formatDate(shared.getDreamDate()), text(whales, R.id.dateView));
        assertEquals(DateFormatter.formatTime(shared.getDreamDate()), text(whales, R.id.timeView));
        assertEquals(Arrays.asList("sea"), ((me.originqiu.library.EditTag) whales.findViewById(R.id.tags)).getTagList());
        // Only the public, tagged Whales row shows the details and tags. Keys at position 0 is
        // private and has no tags, so both of its sections are GONE.
        assertEquals(View.VISIBLE, whales.findViewById(R.id.detailsLayout).getVisibility());
        assertEquals("4", text(whales, R.id.likeCountView));
        assertEquals("2", text(whales, R.id.commentCountView));
        assertEquals(View.GONE, row(journal, 0).findViewById(R.id.detailsLayout).getVisibility());
        assertEquals(View.GONE, row(journal, 0).findViewById(R.id.tags).getVisibility());
    }

    @Test
    public void aDreamSavedElsewhereSinceTheLastVisitAppearsOnReopening() throws Exception {
        saved("Seen before", "old", 1, null);
        open(1).finish();

        saved("Written on the web", "new", 2, null);

        // A new activity instance reloads from the server, so the dream saved on day 2 appears
        // above the one from day 1.
        assertEquals(Arrays.asList("Written on the web", "Seen before"), titles(open(2)));
    }

    @Test
    public void pullToRefreshReloadsFromTheServer() throws Exception {
        saved("Before", "old", 1, null);
        DreamJournalActivity journal = open(1);
        saved("During", "new", 2, null);

        SwipeRefreshLayout swipe = journal.findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout has no public way to fire its listener, so the test reads the private
        // field. The test sets the refreshing state first so it can check afterwards that the
        // reload turns the spinner off.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        await(() -> rows(journal).getAdapter().getItemCount() == 2);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("During", "Before"), titles(journal));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void searchFiltersByTitleBodyOrTagAndClearingRestoresTheList() throws Exception {
        saved("A Castle", "stone walls", 3, null);
        saved("Flight", "a dragon carried me", 2, null);
        saved("Walk", "trees", 1, Arrays.asList("forest"));
        DreamJournalActivity journal = open(3);
        SearchView search = journal.findViewById(R.id.searchView);
        TextView empty = journal.findViewById(R.id.emptyView);

        // Each pair holds a query and the one title it must leave. "castle" matches the title "A
        // Castle" regardless of case, "dragon" matches a body, and "forest" matches only a tag.
        for (String[] hit : new String[][] {{"castle", "A Castle"}, {"dragon", "Flight"}, {"forest", "Walk"}}) {
            search.setQuery(hit[0], true);
            await(() -> rows(journal).getAdapter().getItemCount() == 1 && titles(journal).equals(Arrays.asList(hit[1])));
        }
        // Clearing with submit false restores the full list without a server wait, so idling the
        // looper is enough.
        search.setQuery("", false);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("A Castle", "Flight", "Walk"), titles(journal));

        search.setQuery("unicorn", true);
        // A query with no match hides the list and shows the no-results message in the empty view.
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(journal.getString(R.string.msg_no_results), empty.getText().toString());
        assertEquals(View.GONE, rows(journal).getVisibility());
    }

    @Test
    public void theCalendarMarksTheDreamDaysAndATappedDayScrollsToItsDream() throws Exception {
        // The dreams fall on days 1 to 15 of the current month at noon, the month whose day cells
        // the asserts read.
        Calendar now = Calendar.getInstance();
        List<ParseObject> dreams = new ArrayList<>();
        for (int d = 1; d <= 15; d++) {
            dreams.add(JournalDreams.dream("Day " + d, "dream of day " + d,
                    new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), d, 12, 0).getTime(), null));
        }
        // Saves all fifteen in one batch call.
        ParseObject.saveAll(dreams);
        DreamJournalActivity journal = open(15);
        View calendar = journal.findViewById(R.id.calendarView);
        assertEquals(View.GONE, calendar.getVisibility());

        journal.findViewById(R.id.calendarViewButton).performClick();

        assertEquals(View.VISIBLE, calendar.getVisibility());
        // A selected cell marks a day that has a dream, so 12 and 15 are marked and 16, with no
        // dream, is not.
        assertTrue(dayCell(calendar, "12").isSelected());
        assertTrue(dayCell(calendar, "15").isSelected());
        assertFalse(dayCell(calendar, "16").isSelected());
        dayCell(calendar, "11").performClick();
        // Idles one second so the list's scroll to the tapped day can finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(dayCell(calendar, "11").isSelected());
        // Newest first puts day 15 at position 0, so day 11 is at 15 - 11 = 4.
        assertEquals(4, ((LinearLayoutManager) rows(journal).getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("Day 11", text(row(journal, 4), R.id.titleView));
    }

    /** The calendar's cell of a day whose number is in no other cell's. */
    private static View dayCell(View calendar, String day) {
        ArrayList<View> cells = new ArrayList<>();
        calendar.findViewsWithText(cells, day, View.FIND_VIEWS_WITH_TEXT);
        return cells.get(0);
    }

    /** Drags a row from its right edge to its left. */
    private static void swipeLeft(DreamJournalActivity journal, int position) {
        // The drag runs along the row's vertical centre. It presses 5px inside the right edge,
        // moves 55px left, then goes to x = 5 and lifts there. Each event is timed 50ms after the
        // one before it.
        View row = row(journal, position);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (float[] move : new float[][] {{MotionEvent.ACTION_DOWN, row.getWidth() - 5}, {MotionEvent.ACTION_MOVE, row.getWidth() - 60},
                {MotionEvent.ACTION_MOVE, 5}, {MotionEvent.ACTION_UP, 5}}) {
            // The action is stored as a float in the table, so it is cast back to an int for
            // MotionEvent.obtain.
            rows(journal).dispatchTouchEvent(MotionEvent.obtain(t, t += 50, (int) move[0], move[1], y, 0));
        }
        // Gives the swipe animation and the dialog it opens a second of looper time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * True when the local Room backup holds at least one row for the objectId. The query runs on a
     * separate thread because Room rejects main-thread queries by default, and get() blocks until
     * it returns.
     */
    private static boolean backedUp(String objectId) throws Exception {
        AppDatabase database = AppDatabase.getDatabase(RuntimeEnvironment.getApplication());
        return !Executors.newSingleThreadExecutor()
                .submit(() -> database.getDreamDao().findByObjectId(objectId)).get().isEmpty();
    }

    @Test
    public void swipingLeftAndConfirmingDeletesTheDreamWhileCancelKeepsIt() throws Exception {
        // Granted at install, as Android does for this normal permission; saveEventually checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        Dream gone = saved("Delete me", "x", 2, null);
        saved("Keep me", "y", 1, null);
        // The test then waits until the dream to be deleted has a backup row, so the later check
        // that the row disappears is meaningful.
        new DreamRepository().loadAllDreams(true);
        await(() -> backedUp(gone.getObjectId()));
        DreamJournalActivity journal = open(2);

        swipeLeft(journal, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Delete me", "Keep me"), titles(journal));
        assertEquals(0f, row(journal, 1).getTranslationX(), 0f);
        // Back keeps it too, and the rows can be swiped again.
        swipeLeft(journal, 1);
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();

        // Row 0 is "Delete me", which is dated day 2 and so sits above day 1's "Keep me". The
        // positive button confirms the delete.
        swipeLeft(journal, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("Keep me"), titles(journal));
        // The deletion marks the server object with isDeleted true rather than removing it, and
        // its local backup row goes away.
        await(() -> ParseQuery.getQuery("Dream").get(gone.getObjectId()).getBoolean("isDeleted"));
        await(() -> !backedUp(gone.getObjectId()));
        // A search cleared afterwards restores the list without the deleted dream.
        SearchView search = journal.findViewById(R.id.searchView);
        // Filtering and then clearing rebuilds the list from the source the filter keeps, which
        // must no longer hold the deleted dream.
        search.setQuery("x", false);
        search.setQuery("", false);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Keep me"), titles(journal));
    }

    @Test
    public void aTappedRowOpensTheDreamViewAndTheAddButtonANewDream() throws Exception {
        Dream dream = saved("Open me", "x", 2, null);
        DreamJournalActivity journal = open(1);
        View container = row(journal, 0).findViewById(R.id.container);

        // A down and an up at the same point 50ms apart make a tap on the row's container.
        long down = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));

        Intent view = started(ViewPagerActivity.class);
        assertEquals(dream.getObjectId(), view.getStringExtra("selectedDreamObjectId"));
        // The default here is true, so a missing readOnly extra would also fail the check.
        assertFalse(view.getBooleanExtra("readOnly", true));

        journal.findViewById(R.id.addDreamButtonFAB).performClick();
        started(DreamEntryActivity.class);
    }

    @Test
    public void withAPinSetTheJournalAsksForItAfterTwoMinutesAndTheRightPinOpensIt() throws Exception {
        saved("Secret", "x", 2, null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The PIN is stored as Base64 of its UTF-8 bytes. It was unlocked 1 minute ago, which is
        // inside the two-minute window, so opening the journal starts nothing.
        prefs.edit().putString("userPin", Base64.encodeToString("1234".getBytes("UTF-8"), Base64.DEFAULT))
                .putLong("unlockedTime", System.currentTimeMillis() - 60_000).apply();
        open(1);
        assertNull(nextStarted());

        // 3 minutes ago is past the two-minute window, so the next journal built starts the unlock
        // screen instead.
        prefs.edit().putLong("unlockedTime", System.currentTimeMillis() - 3 * 60_000).apply();
        Robolectric.buildActivity(DreamJournalActivity.class).setup();
        Intent unlock = started(PinUnlockActivity.class);
        assertEquals("unlock", unlock.getStringExtra("TYPE"));
        // The flags are compared exactly, so the intent must carry both new-task and clear-task
        // and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, unlock.getFlags());

        PinUnlockActivity pin = Robolectric.buildActivity(PinUnlockActivity.class, unlock).setup().get();
        ((EditText) pin.findViewById(R.id.editPin)).setText("1234");
        // Typing the right PIN is enough for the PIN screen to start the journal again. The
        // reopened journal must then start nothing, so a second unlock request would fail the
        // test.
        open(started(DreamJournalActivity.class), 1);
        assertNull(nextStarted());
    }
}
