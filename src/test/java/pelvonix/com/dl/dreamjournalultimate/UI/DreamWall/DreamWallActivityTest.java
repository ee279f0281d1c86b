package pelvonix.com.dl.dreamjournalultimate.UI.DreamWall;

import static app.dream.data.ParseTestSupport.await;
import static dreamwall.WallData.dream;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.preference.PreferenceManager;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.dream.data.ParseTestSupport;
import app.model.Dream;
import dreamwall.WallData;
import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.ui.adapter.ValbeTroAdapter;

@RunWith(RobolectricTestRunner.class)
public class DreamWallActivityTest {
    private ParseUser author;
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void signUp() throws Exception {
        author = ParseTestSupport.signUp();
    }

    @After
    public void reset() {
        ParseReset.reset();
    }

    private DreamWallActivity open() {
        return Robolectric.buildActivity(DreamWallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DreamWallActivity.class)).setup().get();
    }

    private static RecyclerView list(DreamWallActivity wall) {
        return wall.findViewById(R.id.cardList);
    }

    /** The titles of the author's dreams on the wall, in the wall's order. */
    private List<String> authorsTitles(DreamWallActivity wall) {
        List<String> titles = new ArrayList<>();
        for (Object item : ((ValbeTroAdapter) list(wall).getAdapter()).items) {
            Dream dream = (Dream) item;
            if (dream.getOwner() != null && author.getObjectId().equals(dream.getOwner().getObjectId())) titles.add(dream.getTitle());
        }
        return titles;
    }

    /** Scrolls the wall to its end, a page at a time, until the author's dreams are the expected ones. */
    private void awaitAuthors(DreamWallActivity wall, List<String> expected) throws Exception {
        await(() -> {
            list(wall).scrollToPosition(list(wall).getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return authorsTitles(wall).equals(expected);
        });
    }

    private static int authorsIndex(DreamWallActivity wall, String title) {
        List<Object> items = ((ValbeTroAdapter) list(wall).getAdapter()).items;
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(((Dream) items.get(i)).getTitle())) return i;
        }
        return -1;
    }

    private void answered() {
        prefs.edit().putBoolean("isHideAdultDreamsQuestionAppeared", true).commit();
    }

    @Test
    public void theWallListsPublicDreamsNewestFirstFifteenAtATimeAndMoreOnScrolling() throws Exception {
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 17; i++) {
            dream("wall " + i, new Date(System.currentTimeMillis() - i * 1000L));
            expected.add("wall " + i);
        }
        dream("private", new Date(), "isPublic", false);
        dream("hidden", new Date(), "hidden", true);
        dream("deleted", new Date(), "isDeleted", true);
        answered();
        DreamWallActivity wall = open();
        await(() -> list(wall).getAdapter().getItemCount() == 15);
        List<String> firstPage = authorsTitles(wall);
        assertEquals(expected.subList(0, firstPage.size()), firstPage);

        list(wall).scrollToPosition(14);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await(() -> list(wall).getAdapter().getItemCount() == 30);
        assertEquals(expected, authorsTitles(wall));
    }

    @Test
    public void topTodayOrdersTheLastDaysDreamsByLikes() throws Exception {
        // Above the likes of earlier runs' dreams, which stay on the server.
        int likes = (int) (System.currentTimeMillis() / 1000);
        dream("two days old", new Date(System.currentTimeMillis() - 2 * 86_400_000L), "likeCount", likes + 3);
        dream("liked today", WallData.minutesAgo(5), "likeCount", likes + 1);
        dream("most liked today", WallData.minutesAgo(10), "likeCount", likes + 2);
        answered();
        DreamWallActivity wall = open();
        await(() -> list(wall).getAdapter().getItemCount() > 0);
        Spinner sort = wall.findViewById(R.id.spinnerSort);

        sort.setSelection(1, false);
        // Other tests' dreams without likes sort first on the PostgreSQL stand-in: scrolls past them.
        awaitAuthors(wall, List.of("most liked today", "liked today"));
    }

    @Test
    public void theFirstVisitAsksAboutAdultDreamsAndYesHidesThem() throws Exception {
        dream("adult", new Date(), "isAdult", true);
        dream("not adult", WallData.minutesAgo(1));
        DreamWallActivity wall = open();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        await(() -> authorsTitles(wall).equals(List.of("adult", "not adult")));

        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        await(() -> authorsTitles(wall).equals(List.of("not adult")));
        assertTrue(prefs.getBoolean("hideAdultDreams", false));
        open();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pullingTheWallDownReloadsIt() throws Exception {
        answered();
        DreamWallActivity wall = open();
        SwipeRefreshLayout swipe = wall.findViewById(R.id.swipe_layout);
        // Lets the spinner report its first selection, which reloads once the first page is in.
        for (int i = 0; i < 2; i++) {
            await(() -> list(wall).getAdapter().getItemCount() > 0 && !swipe.isRefreshing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        dream("published since", new Date());
        assertFalse(authorsTitles(wall).contains("published since"));

        long time = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1000; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
        assertTrue(swipe.isRefreshing());
        // The refresh starts when the spinner's animation ends; Robolectric draws no frames, so it
        // is ended here.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getAnimation() != null) animationEnd.invoke(swipe.getChildAt(i));
        }

        await(() -> authorsTitles(wall).equals(List.of("published since")));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aCardShowsItsCountsAndOpensItsDreamReadOnly() throws Exception {
        Dream dream = dream("tapped", new Date(), "likeCount", 7, "commentCount", 2);
        answered();
        DreamWallActivity wall = open();
        await(() -> authorsTitles(wall).contains("tapped"));
        View card = WallData.row(list(wall), authorsIndex(wall, "tapped"));
        assertEquals("7", ((TextView) card.findViewById(R.id.num_likes_tv_like_card)).getText().toString());
        assertEquals("2", ((TextView) card.findViewById(R.id.comments_number_tv_bubblecomment_card)).getText().toString());

        WallData.tap(card);

        WallData.assertOpensReadOnly(shadowOf(wall).getNextStartedActivity(), dream);
    }
}
