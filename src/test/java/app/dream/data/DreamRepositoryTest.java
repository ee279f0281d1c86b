/*
 * Runs DreamRepository and DreamListController against a Parse backend under Robolectric. Each
 * test signs up a fresh user first and resets Parse afterwards. save() creates dreams through
 * saveDream, waits for its callback on the main looper, then fetches the owner's dream by title
 * from the server. The tests cover stored fields, access rules and keywords, edits, sync, local
 * search seen through a RecordingScreen, wall order and adult filtering, the Room backup, and
 * flagging. Work that ends in the background, such as pinning, is waited for with await.
 */
package app.dream.data;

import static app.dream.data.ParseTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import app.dream.DreamEntity;
import app.dream.list.DreamListController;
import app.model.Dream;
import pelvonix.com.dl.dreamjournalultimate.RoomDreamBackup.AppDatabase;
import save.SaveResultCallback;

@RunWith(RobolectricTestRunner.class)
public class DreamRepositoryTest {

    @After
    public void resetParse() {
        // Clears Parse's stored state so the next test's sign-up starts clean.
        ParseReset.reset();
    }

    /**
     * JUnit makes a new instance for each test, so each test gets its own repository.
     */
    private final DreamRepository repository = new DreamRepository();
    private ParseUser user;

    @Before
    public void signUp() throws Exception {
        // Kept so the tests can compare owners with this user.
        user = ParseTestSupport.signUp();
    }

    /** Saves through DreamRepository.saveDream as the entry screen does, and returns the saved dream. */
    private Dream save(String title, String body, List<String> tags, boolean isPublic, boolean isAdult) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        // The boolean just before the callback sets wasLucidDream: true here reads back as 1, and
        // false in the edit below reads back as 0.
        repository.saveDream(title, "calm", body, new Date(), isPublic, isAdult, false, tags, true, recorder(result));
        // The callback arrives on the main looper, which await keeps running.
        await(() -> result.get() != null);
        assertEquals("saved", result.get());
        ParseQuery<Dream> query = ParseQuery.getQuery(Dream.class);
        query.whereEqualTo("owner", user);
        // Found by owner and title, so titles must differ within one test; getFirst throws when
        // nothing matches.
        query.whereEqualTo("title", title);
        return query.getFirst();
    }

    private static SaveResultCallback recorder(AtomicReference<String> result) {
        return new SaveResultCallback() {
            // The reference stays null until one of the two callbacks runs, which is what the
            // await above waits for.
            @Override public void onSuccess() { result.set("saved"); }
            @Override public void onError(String message) { result.set("error: " + message); }
        };
    }

    @Test
    public void savedDreamReadsBackWithItsFieldsAndServerKeywords() throws Exception {
        Dream dream = save("Whales at night", "I swam with whales", Arrays.asList("Ocean"), true, false);

        assertEquals("I swam with whales", dream.getBody());
        assertEquals(1, dream.getWasLucidDream());
        assertEquals(0, dream.getLikeCount());
        assertEquals(user.getObjectId(), dream.getOwner().getObjectId());
        assertEquals(Arrays.asList("Ocean"), dream.getTags());
        assertNotNull(dream.getPublicDate());
        // A public dream is readable by everyone and writable by the owner and the "mod" role, not
        // by the public.
        assertTrue(dream.getACL().getPublicReadAccess());
        assertFalse(dream.getACL().getPublicWriteAccess());
        assertTrue(dream.getACL().getRoleWriteAccess("mod"));
        // Keywords come lowercased from title, body and tags, and the short title word "at" is not
        // among them.
        assertTrue(dream.getKeywords().containsAll(Arrays.asList("whales", "night", "swam", "ocean")));
        assertFalse(dream.getKeywords().contains("at"));

        // A private dream has no publicDate, and its empty tag list reads back as null.
        Dream privateDream = save("Lost keys", "nothing", new ArrayList<String>(), false, false);
        assertNull(privateDream.getPublicDate());
        assertNull(privateDream.getTags());
    }

    @Test
    public void editChangesTheServerCopyAndPinsIt() throws Exception {
        Dream dream = save("First draft", "a door", Arrays.asList("house"), false, false);

        AtomicReference<String> result = new AtomicReference<>();
        // Date(0) is the epoch, so the date check below is exact; the first true makes the dream
        // public.
        repository.editDream("Second draft", "scared", "a red door", new Date(0), dream.getObjectId(),
                true, true, new ArrayList<String>(), false, recorder(result));
        await(() -> result.get() != null);
        assertEquals("saved", result.get());

        ParseObject server = ParseQuery.getQuery("Dream").get(dream.getObjectId());
        assertEquals("Second draft", server.getString("title"));
        assertEquals("a red door", server.getString("body"));
        assertEquals(new Date(0), server.getDate("date"));
        assertTrue(server.getBoolean("isPublic"));
        // Turning the dream public during the edit also sets publicDate.
        assertNotNull(server.getDate("publicDate"));
        assertEquals(0, server.getInt("wasLucidDream"));
        // After an edit, empty tags are stored as an empty list, unlike a new save, where they
        // read back as null.
        assertEquals(Collections.emptyList(), server.getList("tags"));
        // The edit pins the dream on the device in the background, so the test waits for it to
        // appear locally.
        await(() -> ParseQuery.getQuery(Dream.class).fromLocalDatastore().whereEqualTo("title", "Second draft").count() == 1);

        AtomicReference<String> missing = new AtomicReference<>();
        // An objectId that does not exist must end in onError rather than onSuccess.
        repository.editDream("x", "x", "x", new Date(), "noSuchDream", false, false, new ArrayList<String>(), false, recorder(missing));
        await(() -> missing.get() != null);
        assertTrue(missing.get(), missing.get().startsWith("error"));
    }

    @Test
    public void syncSinceADateMergesServerChangesIntoTheLocalDatastore() throws Exception {
        // A minute before both saves, so both dreams changed after this time.
        Date before = new Date(System.currentTimeMillis() - 60_000);
        Dream local = save("Pinned before", "kept on the device", new ArrayList<String>(), false, false);
        // Only the first dream is pinned; the second exists only on the server.
        local.pin();
        Dream fromServer = save("Written elsewhere", "only on the server", new ArrayList<String>(), false, false);

        RecordingScreen screen = new RecordingScreen();
        new DreamListController(screen).syncSince(before.getTime());
        await(() -> screen.shown != null);

        // Two results mean the pinned dream, which also came back from the server, was merged
        // rather than listed twice.
        assertEquals(2, screen.shown.size());
        // The controller re-pins the list it showed in the background.
        await(() -> ParseQuery.getQuery(Dream.class).fromLocalDatastore()
                .whereContainedIn("objectId", Arrays.asList(local.getObjectId(), fromServer.getObjectId())).count() == 2);
    }

    @Test
    public void localSearchMatchesTitleBodyOrTag() throws Exception {
        Dream castle = save("A Castle", "stone walls", new ArrayList<String>(), false, false);
        Dream dragon = save("Flight", "a Dragon (big)", new ArrayList<String>(), false, false);
        Dream forest = save("Walk", "trees", Arrays.asList("forest"), false, false);
        // Pinned because search reads the local datastore.
        ParseObject.pinAll(Arrays.asList(castle, dragon, forest));
        RecordingScreen screen = new RecordingScreen();
        DreamListController controller = new DreamListController(screen);

        controller.search("castle");
        await(() -> screen.shown != null);
        assertEquals(Arrays.asList(castle), screen.shown);

        screen.shown = null;
        // The search ignores case and matches the brackets literally: "dragon (BIG)" finds the
        // body "a Dragon (big)".
        controller.search("dragon (BIG)");
        await(() -> screen.shown != null);
        assertEquals(Arrays.asList(dragon), screen.shown);

        screen.shown = null;
        // This query matches only the third dream's tag.
        controller.search("forest");
        await(() -> screen.shown != null);
        assertEquals(Arrays.asList(forest), screen.shown);

        // shown is not cleared here, because this case checks the noResults flag.
        controller.search("unicorn");
        await(() -> screen.noResults);
    }

    @Test
    public void wallSortsNewestOrByLikesAndHidesAdultDreams() throws Exception {
        // Like counts above any earlier run's, so these lead the like-sorted page.
        int likes = (int) (System.currentTimeMillis() / 1000);
        // Saved in this order, so newest first reads liked, adult, mild.
        Dream mild = save("Wall mild", "sun", new ArrayList<String>(), true, false);
        Dream adult = save("Wall adult", "moon", new ArrayList<String>(), true, true);
        Dream liked = save("Wall liked", "stars", new ArrayList<String>(), true, false);
        mild.setLikeCount(likes + 1);
        adult.setLikeCount(likes + 3);
        liked.setLikeCount(likes + 2);
        // Stores the like counts 1, 3 and 2 above the base on the server.
        ParseObject.saveAll(Arrays.asList(mild, adult, liked));

        // Sort 0 without hiding gives newest first, with the adult dream included.
        List<String> newest = wall(0, false);
        assertEquals(Arrays.asList(liked.getObjectId(), adult.getObjectId(), mild.getObjectId()), newest.subList(0, 3));

        // Sort 2 with hiding orders by likes, so liked (+2) comes before mild (+1), and adult (+3)
        // is left out despite having the most likes.
        List<String> byLikesThisWeek = wall(2, true);
        assertEquals(Arrays.asList(liked.getObjectId(), mild.getObjectId()), byLikesThisWeek.subList(0, 2));
        assertFalse(byLikesThisWeek.contains(adult.getObjectId()));
    }

    private List<String> wall(int sort, boolean hideAdult) throws Exception {
        AtomicReference<List<Dream>> page = new AtomicReference<>();
        // page::set serves as the DreamListCallback; the page index is 0.
        repository.loadWall(page::set, sort, hideAdult, 0, new Date());
        await(() -> page.get() != null);
        List<String> ids = new ArrayList<>();
        for (Dream dream : page.get()) {
            ids.add(dream.getObjectId());
        }
        return ids;
    }

    @Test
    public void loadingAllDreamsBacksThemUpInRoom() throws Exception {
        Dream dream = save("Backed up", "in room", Arrays.asList("safe", "kept"), false, false);

        repository.loadAllDreams(true);

        AppDatabase database = AppDatabase.getDatabase(RuntimeEnvironment.getApplication());
        AtomicReference<DreamEntity> row = new AtomicReference<>();
        await(() -> {
            // Room is queried on another thread, because Room refuses queries on the main thread
            // by default.
            List<DreamEntity> rows = Executors.newSingleThreadExecutor()
                    .submit(() -> database.getDreamDao().findByObjectId(dream.getObjectId())).get();
            row.set(rows.isEmpty() ? null : rows.get(0));
            return row.get() != null;
        });
        assertEquals("Backed up", row.get().title);
        assertEquals(user.getObjectId(), row.get().owner);
        // The Room row keeps the tags joined with commas and the date as milliseconds.
        assertEquals("safe,kept", row.get().tags);
        assertEquals(dream.getDreamDate().getTime(), row.get().date);
    }

    @Test
    public void flaggingADreamRecordsTheFlagOnIt() throws Exception {
        Dream dream = save("Report me", "rude", new ArrayList<String>(), true, false);

        repository.flagDream(dream.getObjectId());

        // The server copy's flagCount rises to 1 after flagging.
        await(() -> ParseQuery.getQuery("Dream").get(dream.getObjectId()).getInt("flagCount") == 1);
        // The function's answer then reaches the repository's callback, which takes a Float.
        Thread.sleep(1000);
        // Runs the callback that was posted, so it finishes inside this test and not during a
        // later one.
        ShadowLooper.idleMainLooper();
    }
}
