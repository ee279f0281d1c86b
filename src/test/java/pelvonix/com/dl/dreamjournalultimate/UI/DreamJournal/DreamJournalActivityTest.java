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
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.parse.ParseUser;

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
import java.util.Date;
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

    @Before
    public void signUp() throws Exception {
        ParseTestSupport.signUp();
    }

    @After
    public void reset() {
        ParseReset.reset();
    }

    private static Date day(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, 15);
        return calendar.getTime();
    }

    private static Dream saved(String title, String body, Date date, List<String> tags) throws Exception {
        Dream dream = JournalDreams.dream(title, body, date, tags);
        dream.save();
        return dream;
    }

    /** The journal as the dashboard opens it, once it shows count rows. */
    private static DreamJournalActivity open(Intent intent, int count) throws Exception {
        DreamJournalActivity journal = Robolectric.buildActivity(DreamJournalActivity.class, intent).setup().get();
        await(() -> rows(journal).getAdapter().getItemCount() == count);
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
        return rows(journal).getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The titles of the dreams the list holds, top to bottom. */
    private static List<String> titles(DreamJournalActivity journal) {
        List<String> titles = new ArrayList<>();
        for (Dream dream : ((DreamAdapter) rows(journal).getAdapter()).dreams) {
            titles.add(dream.getTitle());
        }
        return titles;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theJournalListsTheUsersDreamsNewestFirst() throws Exception {
        Dream shared = JournalDreams.dream("Whales", "I swam with whales", day(2024, 0, 3, 8), Arrays.asList("sea"));
        shared.setPublic(true);
        shared.setLikeCount(4);
        shared.setCommentCount(2);
        shared.save();
        saved("Keys", "lost my keys", day(2024, 0, 5, 7), null);
        saved("Stairs", "endless stairs", day(2024, 0, 1, 6), null);

        DreamJournalActivity journal = open(3);

        assertEquals(Arrays.asList("Keys", "Whales", "Stairs"), titles(journal));
        assertEquals("Keys", text(row(journal, 0), R.id.titleView));
        View whales = row(journal, 1);
        assertEquals("Whales", text(whales, R.id.titleView));
        assertEquals(DateFormatter.formatDate(shared.getDate2()), text(whales, R.id.dateView));
        assertEquals(DateFormatter.formatTime(shared.getDate2()), text(whales, R.id.timeView));
        assertEquals(Arrays.asList("sea"), ((me.originqiu.library.EditTag) whales.findViewById(R.id.tags)).getTagList());
        assertEquals(View.VISIBLE, whales.findViewById(R.id.detailsLayout).getVisibility());
        assertEquals("4", text(whales, R.id.likeCountView));
        assertEquals("2", text(whales, R.id.commentCountView));
        assertEquals(View.GONE, row(journal, 0).findViewById(R.id.detailsLayout).getVisibility());
        assertEquals(View.GONE, row(journal, 0).findViewById(R.id.tags).getVisibility());
    }

    @Test
    public void aDreamSavedElsewhereSinceTheLastVisitAppearsOnReopening() throws Exception {
        saved("Seen before", "old", day(2024, 0, 1, 6), null);
        open(1).finish();

        saved("Written on the web", "new", day(2024, 0, 2, 6), null);

        assertEquals(Arrays.asList("Written on the web", "Seen before"), titles(open(2)));
    }

    @Test
    public void pullToRefreshReloadsFromTheServer() throws Exception {
        saved("Before", "old", day(2024, 0, 1, 6), null);
        DreamJournalActivity journal = open(1);
        saved("During", "new", day(2024, 0, 2, 6), null);

        SwipeRefreshLayout swipe = journal.findViewById(R.id.swiperefresh);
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
        saved("A Castle", "stone walls", day(2024, 0, 3, 6), null);
        saved("Flight", "a dragon carried me", day(2024, 0, 2, 6), null);
        saved("Walk", "trees", day(2024, 0, 1, 6), Arrays.asList("forest"));
        DreamJournalActivity journal = open(3);
        SearchView search = journal.findViewById(R.id.searchView);
        TextView empty = journal.findViewById(R.id.emptyView);

        for (String[] hit : new String[][] {{"castle", "A Castle"}, {"dragon", "Flight"}, {"forest", "Walk"}}) {
            search.setQuery(hit[0], true);
            await(() -> rows(journal).getAdapter().getItemCount() == 1 && titles(journal).equals(Arrays.asList(hit[1])));
        }
        search.setQuery("", false);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("A Castle", "Flight", "Walk"), titles(journal));

        search.setQuery("unicorn", true);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(journal.getString(R.string.msg_no_results), empty.getText().toString());
        assertEquals(View.GONE, rows(journal).getVisibility());
    }

    @Test
    public void theCalendarMarksTheDreamDaysAndATappedDayScrollsToItsDream() throws Exception {
        Calendar now = Calendar.getInstance();
        List<ParseObject> dreams = new ArrayList<>();
        for (int d = 1; d <= 15; d++) {
            dreams.add(JournalDreams.dream("Day " + d, "dream of day " + d,
                    day(now.get(Calendar.YEAR), now.get(Calendar.MONTH), d, 12), null));
        }
        ParseObject.saveAll(dreams);
        DreamJournalActivity journal = open(15);
        View calendar = journal.findViewById(R.id.calendarView);
        assertEquals(View.GONE, calendar.getVisibility());

        journal.findViewById(R.id.calendarViewButton).performClick();

        assertEquals(View.VISIBLE, calendar.getVisibility());
        assertTrue(dayCell(calendar, "1").isSelected());
        assertTrue(dayCell(calendar, "15").isSelected());
        assertFalse(dayCell(calendar, "16").isSelected());
        dayCell(calendar, "11").performClick();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(dayCell(calendar, "11").isSelected());
        assertEquals(4, ((LinearLayoutManager) rows(journal).getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("Day 11", text(row(journal, 4), R.id.titleView));
    }

    private static View dayCell(View view, String day) {
        if (view instanceof TextView && view.isClickable() && day.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View cell = dayCell(((ViewGroup) view).getChildAt(i), day);
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
    }

    /** Drags a row from its right edge to its left. */
    private static void swipeLeft(DreamJournalActivity journal, int position) {
        RecyclerView list = rows(journal);
        View row = row(journal, position);
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, row.getWidth() - 5, y, 0));
        for (int step = 1; step <= 10; step++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    row.getWidth() - 5 - step * row.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, y, 0));
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private static boolean backedUp(String objectId) throws Exception {
        AppDatabase database = AppDatabase.getDatabase(RuntimeEnvironment.getApplication());
        return !Executors.newSingleThreadExecutor()
                .submit(() -> database.getDreamDao().findByObjectId(objectId)).get().isEmpty();
    }

    @Test
    public void swipingLeftAndConfirmingDeletesTheDreamWhileCancelKeepsIt() throws Exception {
        // Granted at install, as Android does for this normal permission; saveEventually checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        Dream gone = saved("Delete me", "x", day(2024, 0, 2, 6), null);
        saved("Keep me", "y", day(2024, 0, 1, 6), null);
        new DreamRepository().loadAllDreams(true);
        await(() -> backedUp(gone.getObjectId()));
        DreamJournalActivity journal = open(2);

        swipeLeft(journal, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Delete me", "Keep me"), titles(journal));
        assertEquals(0f, row(journal, 1).getTranslationX(), 0f);

        swipeLeft(journal, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(journal.getString(R.string.dialog_message),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("Keep me"), titles(journal));
        await(() -> ParseQuery.getQuery("Dream").get(gone.getObjectId()).getBoolean("isDeleted"));
        await(() -> !backedUp(gone.getObjectId()));
        // A search cleared afterwards restores the list without the deleted dream.
        SearchView search = journal.findViewById(R.id.searchView);
        search.setQuery("x", false);
        search.setQuery("", false);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Keep me"), titles(journal));
    }

    @Test
    public void aTappedRowOpensTheDreamViewAndTheAddButtonANewDream() throws Exception {
        Dream dream = saved("Open me", "x", day(2024, 0, 2, 6), null);
        DreamJournalActivity journal = open(1);
        View container = row(journal, 0).findViewById(R.id.container);

        long down = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));

        Intent view = nextStarted();
        assertEquals(ViewPagerActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(dream.getObjectId(), view.getStringExtra("selectedDreamObjectId"));
        assertFalse(view.getBooleanExtra("readOnly", true));

        journal.findViewById(R.id.addDreamButtonFAB).performClick();
        assertEquals(DreamEntryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withAPinSetTheJournalAsksForItAfterTwoMinutesAndTheRightPinOpensIt() throws Exception {
        saved("Secret", "x", day(2024, 0, 2, 6), null);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userPin", Base64.encodeToString("1234".getBytes("UTF-8"), Base64.DEFAULT))
                .putLong("unlockedTime", System.currentTimeMillis() - 60_000).apply();
        open(1);
        assertNull(nextStarted());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("unlockedTime", System.currentTimeMillis() - 3 * 60_000).apply();
        Robolectric.buildActivity(DreamJournalActivity.class).setup();
        Intent unlock = nextStarted();
        assertEquals(PinUnlockActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals("unlock", unlock.getStringExtra("TYPE"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, unlock.getFlags());

        PinUnlockActivity pin = Robolectric.buildActivity(PinUnlockActivity.class, unlock).setup().get();
        ((EditText) pin.findViewById(R.id.editPin)).setText("1234");
        Intent unlocked = nextStarted();
        assertEquals(DreamJournalActivity.class.getName(), unlocked.getComponent().getClassName());
        assertEquals("Secret", titles(open(unlocked, 1)).get(0));
        assertNull(nextStarted());
    }
}
