/*
 * Robolectric tests of the lists of public dreams: the dream wall, the dreams of one tag, and user
 * profiles. A fresh author is signed up before each test. WallData.dream saves dreams with field
 * overrides given as name and value pairs, and WallData.open starts a screen. Each test then polls
 * with await until the RecyclerView adapter holds the expected items. The server keeps dreams from
 * other tests and earlier runs, so the tests give their own dreams fresh timestamps, very large
 * like counts or random tags to make them come first. titles then narrows the wall to the author's
 * own dreams. The main looper is advanced by hand wherever paging or a refresh animation waits on
 * delayed work.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamWall;

import static app.dream.data.ParseTestSupport.await;
import static dreamwall.WallData.activity;
import static dreamwall.WallData.dream;
import static dreamwall.WallData.minutesAgo;
import static dreamwall.WallData.row;
import static dreamwall.WallData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import app.dream.data.ParseTestSupport;
import app.model.Dream;
import dreamwall.WallData;
import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.TagDreams.TagDreamsActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.UserProfile.UserProfileActivity;
import pelvonix.ui.adapter.PublicDreamAdapter;

@RunWith(RobolectricTestRunner.class)
/** The dream wall, the dreams of a tag and the user profiles: the public dreams. */
public class PublicDreamsTest {
    /**
     * Set again before every test; titles compares each dream's owner with this user's id.
     */
    private ParseUser author;
    /**
     * The app's default preferences, which hold the adult-dreams question flag and the hide choice
     * the wall reads.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void signUp() throws Exception {
        author = ParseTestSupport.signUp();
    }

    @After
    public void reset() {
        ParseReset.reset();
    }

    /**
     * Opens the wall and waits for its first page. The spinner's first selection, made as the wall is
     * first laid out, reloads it when that page is already in: waits for that reload to end too.
     */
    private DreamWallActivity open(boolean answered) throws Exception {
        // commit writes synchronously, so the flag is in place before the activity reads it; false
        // makes the wall ask the adult-dreams question.
        prefs.edit().putBoolean("isHideAdultDreamsQuestionAppeared", answered).commit();
        DreamWallActivity wall = WallData.open(DreamWallActivity.class, new Intent());
        SwipeRefreshLayout swipe = wall.findViewById(R.id.swipe_layout);
        // Done only when the adapter has items and no refresh is running, so the spinner's first
        // reload is over.
        await(() -> list(wall).getAdapter().getItemCount() > 0 && !swipe.isRefreshing());
        return wall;
    }

    private static RecyclerView list(DreamWallActivity wall) {
        return wall.findViewById(R.id.cardList);
    }

    private static List<Object> items(DreamWallActivity wall) {
        return ((PublicDreamAdapter) list(wall).getAdapter()).items;
    }

    /** The titles of the author's dreams, in the wall's order (other tests' dreams share the server). */
    private List<String> titles(DreamWallActivity wall) {
        // Dreams without an owner, or owned by anyone else, are dropped; the wall's order is kept.
        return items(wall).stream().map(Dream.class::cast).filter(dream -> dream.getOwner() != null
                && author.getObjectId().equals(dream.getOwner().getObjectId())).map(Dream::getTitle).toList();
    }

    private static void idle(int millis) {
        // Moves the main looper's clock forward, so work posted with a delay runs within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theWallListsPublicDreamsNewestFirstFifteenAtATimeAndMoreOnScrolling() throws Exception {
        // Newer than the dreams of earlier tests, a millisecond apart.
        long now = System.currentTimeMillis();
        List<String> expected = new ArrayList<>();
        // Dream i is dated i ms before now, so "wall 1" is the newest and "wall 17" the oldest.
        for (int i = 1; i <= 17; i++) {
            dream("wall " + i, new Date(now - i));
            expected.add("wall " + i);
        }
        // The private, hidden and deleted dreams are the newest of all, yet must never appear in
        // titles.
        dream("private", new Date(), "isPublic", false);
        dream("hidden", new Date(), "hidden", true);
        dream("deleted", new Date(), "isDeleted", true);
        DreamWallActivity wall = open(true);
        await(() -> list(wall).getAdapter().getItemCount() == 15);
        // All 15 items are the author's, being newer than every other dream, so titles equals the
        // first 15 expected names; subList follows titles' size, so the lists are compared at
        // equal length.
        assertEquals(expected.subList(0, titles(wall).size()), titles(wall));

        // Scrolling to the last loaded position, 14, asks for the next page; 600 ms of idling lets
        // its load start.
        list(wall).scrollToPosition(14);
        idle(600);
        // The second page brings the total to 30: the author's remaining 2 dreams plus 13 older
        // ones from elsewhere, so titles now holds all 17.
        await(() -> list(wall).getAdapter().getItemCount() == 30);
        assertEquals(expected, titles(wall));
    }

    @Test
    public void topTodayOrdersTheLastDaysDreamsByLikes() throws Exception {
        // Above the likes of earlier runs' dreams, which stay on the server.
        int likes = (int) (System.currentTimeMillis() / 1000);
        // This one has the most likes, likes + 3, but is two days old, so it must stay out of the
        // day's top list.
        dream("two days old", new Date(System.currentTimeMillis() - 2 * 86_400_000L), "likeCount", likes + 3);
        dream("liked today", minutesAgo(5), "likeCount", likes + 1);
        dream("most liked today", minutesAgo(10), "likeCount", likes + 2);
        DreamWallActivity wall = open(true);

        ((Spinner) wall.findViewById(R.id.spinnerSort)).setSelection(1, false);
        // Other tests' dreams without likes sort first on PostgreSQL: scrolls on past them.
        await(() -> {
            // Each poll scrolls to the end to page further and waits 600 ms; the expected order
            // puts likes + 2 before likes + 1.
            list(wall).scrollToPosition(list(wall).getAdapter().getItemCount() - 1);
            idle(600);
            return titles(wall).equals(List.of("most liked today", "liked today"));
        });
    }

    @Test
    public void theFirstVisitAsksAboutAdultDreamsAndYesHidesThem() throws Exception {
        long now = System.currentTimeMillis();
        dream("adult", new Date(now - 1), "isAdult", true);
        dream("not adult", new Date(now - 2));
        DreamWallActivity wall = open(false);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // Before any answer, both dreams show, the one 1 ms old before the one 2 ms old.
        await(() -> titles(wall).equals(List.of("adult", "not adult")));

        // The positive button hides adult dreams, so the list is reloaded without them.
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        await(() -> titles(wall).equals(List.of("not adult")));
        assertTrue(prefs.getBoolean("hideAdultDreams", false));
        WallData.open(DreamWallActivity.class, new Intent());
        // The count stays at 1, so opening the wall a second time asked nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pullingTheWallDownReloadsIt() throws Exception {
        DreamWallActivity wall = open(true);
        SwipeRefreshLayout swipe = wall.findViewById(R.id.swipe_layout);
        dream("published since", new Date());
        // Saved after the first load, so it stays absent until the wall reloads.
        assertFalse(titles(wall).contains("published since"));

        long time = SystemClock.uptimeMillis();
        // A fake drag from y 0 to y 1000 in 50 px steps: DOWN first, MOVE events between, UP last,
        // each event y ms after the start.
        for (int y = 0; y <= 1000; y += 50) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 1000 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + y, action, 100, y, 0));
        }
        assertTrue(swipe.isRefreshing());
        // The refresh starts as the spinner's animation ends, in a frame Robolectric never draws.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getAnimation() != null) animationEnd.invoke(swipe.getChildAt(i));
        }

        // The author is new in this test, so the dream saved after the first load is its only one.
        await(() -> titles(wall).equals(List.of("published since")));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aCardShowsItsCountsAndOpensItsDreamReadOnly() throws Exception {
        Dream dream = dream("tapped", new Date(), "likeCount", 7, "commentCount", 2);
        DreamWallActivity wall = open(true);
        await(() -> titles(wall).contains("tapped"));
        // The newest "tapped", so this test's.
        View card = WallData.row(list(wall), items(wall).stream().map(item -> ((Dream) item).getTitle()).toList().indexOf("tapped"));
        // The card shows the stored likeCount 7 and commentCount 2 as text.
        assertEquals("7", text(card, R.id.num_likes_tv_like_card));
        assertEquals("2", text(card, R.id.comments_number_tv_bubblecomment_card));

        WallData.tap(card);

        WallData.assertOpensReadOnly(shadowOf(wall).getNextStartedActivity(), dream);
    }

    @Test
    public void aTappedTagListsThePublicDreamsWithItNewestFirst() throws Exception {
        // Eight random characters keep the tag unique, so dreams of other tests and runs never
        // share it.
        String tag = "tag" + UUID.randomUUID().toString().substring(0, 8);
        dream("older", minutesAgo(2), "tags", List.of(tag));
        // A tag's first letter may be stored in capitals.
        dream("newer", minutesAgo(1), "tags", List.of("other", "T" + tag.substring(1)));
        // Private, so it is left out even though it carries the exact tag.
        dream("private", new Date(), "tags", List.of(tag), "isPublic", false);

        TagDreamsActivity screen = WallData.open(TagDreamsActivity.class, new Intent().putExtra("selectedTag", tag));

        assertEquals(tag, ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView list = screen.findViewById(R.id.cardList);
        // Two items: the private dream is left out and the capitalized tag still matches; the
        // newer dream comes first.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("newer", "older"), ((PublicDreamAdapter) list.getAdapter()).items.stream().map(item -> ((Dream) item).getTitle()).toList());
    }

    /** Opens a profile with the extras the dream view sends. */
    private static UserProfileActivity open(ParseUser user, boolean proUser, Intent extras) {
        // These are the extras the dream view sends; proUser decides whether the supporter mark
        // shows.
        return WallData.open(UserProfileActivity.class, extras.putExtra("dreamAuthorId", user.getObjectId())
                .putExtra("dreamAuthorName", user.getUsername()).putExtra("proUser", proUser));
    }

    @Test
    public void anAuthorsProfileShowsTheirNameSupporterMarkAndPublicDreamsPageByPage() throws Exception {
        // Sixteen public dreams one second apart, with "mine 1" the newest.
        for (int i = 1; i <= 16; i++) dream("mine " + i, new Date(System.currentTimeMillis() - i * 1000L));
        dream("private", new Date(), "isPublic", false);
        dream("hidden", new Date(), "hidden", true);
        // A second sign-up makes a stranger the current user, so the liked-dreams section stays
        // hidden.
        ParseTestSupport.signUp();

        UserProfileActivity profile = open(author, true, new Intent());

        assertEquals(author.getUsername(), text(profile.getWindow().getDecorView(), R.id.userName));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.proUserLayout).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.likedDreamsLayout).getVisibility());
        RecyclerView list = profile.findViewById(R.id.cardList);
        // The first page holds 15 of the 16, newest first.
        await(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("mine 1", text(row(list, 0), R.id.recycler_dream_title));

        // After 100 ms of delayed work the second page adds "mine 16" at position 15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> list.getAdapter().getItemCount() == 16);
        assertEquals("mine 16", text(row(list, 15), R.id.recycler_dream_title));
    }

    @Test
    public void theirOwnProfileAlsoListsTheDreamsTheyLiked() throws Exception {
        Dream liked = dream("liked", new Date(), "likeCount", 4, "commentCount", 1);
        Dream madePrivate = dream("liked, now private", new Date(), "isPublic", false);
        Dream commented = dream("commented", new Date());
        ParseUser reader = ParseTestSupport.signUp();
        // The likes and the comment are made by the reader, who is now the current user.
        activity(liked, "like");
        activity(madePrivate, "like");
        activity(commented, "comment", "content", "Nice");

        // isCurrentUser true marks the reader's own profile, which also shows the dreams they
        // liked.
        UserProfileActivity profile = open(reader, false, new Intent().putExtra("isCurrentUser", true));

        RecyclerView likedList = profile.findViewById(R.id.cardListLikedDreams);
        // Only one card: the liked dream that became private is left out, and a comment does not
        // count as a like.
        await(() -> likedList.getAdapter().getItemCount() == 1);
        View card = row(likedList, 0);
        assertEquals("liked", text(card, R.id.holder_title));
        // The card shows the liked dream's likeCount and commentCount.
        assertEquals(String.valueOf(liked.getLikeCount()), text(card, R.id.feed_likeCount));
        assertEquals(String.valueOf(liked.getCommentCount()), text(card, R.id.holder_entry_views));
    }
}
