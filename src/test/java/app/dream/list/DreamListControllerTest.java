/*
 * Tests two behaviours of DreamListController: how it merges server changes into the pinned list,
 * and how it retries when the local list comes back empty. RememberingScreen claims five saved
 * dreams and counts showRetry calls, so an empty local list looks like missing data and triggers a
 * reload from the server.
 */
package app.dream.list;

import static app.dream.data.ParseTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.dream.data.ParseTestSupport;
import app.dream.data.RecordingScreen;
import app.model.Dream;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamJournal.JournalDreams;

@RunWith(RobolectricTestRunner.class)
public class DreamListControllerTest {

    /** A journal that remembers dreams from an earlier visit, counting its retries. */
    static class RememberingScreen extends RecordingScreen {
        /**
         * Volatile because retries are counted in callbacks while the test polls.
         */
        volatile int retries;

        /**
         * A count above zero makes an empty local list look wrong to the controller, which then
         * reloads.
         */
        @Override public int getSavedDreamCount() { return 5; }
        @Override public void showRetry() { retries++; }
    }

    private final RememberingScreen screen = new RememberingScreen();

    @Before
    public void signUp() throws Exception {
        ParseTestSupport.signUp();
    }

    @After
    public void reset() {
        ParseReset.reset();
    }

    private static Dream saved(String title) throws Exception {
        // Builds a dream through JournalDreams and saves it to the server, so it gets an objectId.
        Dream dream = JournalDreams.dream(title, "x", new Date(), null);
        dream.save();
        return dream;
    }

    @Test
    public void serverChangesReplaceTheLocalDreamInPlaceAndNewOnesAreAppended() throws Exception {
        Dream local = saved("Local");
        Dream changed = saved("Changed");
        Dream added = saved("Added");
        List<Dream> pinned = new ArrayList<>(Arrays.asList(local, changed));

        // The list is changed in place: changed keeps its position and added goes on the end.
        new DreamListController(screen).mergeDreams(pinned, Arrays.asList(changed, added));

        assertEquals(Arrays.asList(local, changed, added), pinned);
        // The merged list is pinned and read back from the device.
        await(() -> screen.shown != null && screen.shown.size() == 3);
    }

    @Test
    public void anEmptyLocalListIsReloadedFromTheServerAtMostTwice() throws Exception {
        new DreamListController(screen).showDreams(new ArrayList<Dream>());
        // The new user has nothing on the server, so the controller retries twice.
        await(() -> screen.retries == 2);
        // The pause and the extra looper run give a third retry time to appear, so the check below
        // proves there is none.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(2, screen.retries);

        Dream onServer = saved("Only on the server");
        RememberingScreen fresh = new RememberingScreen();
        // Now the server has a dream, so one retry is enough to load it.
        new DreamListController(fresh).showDreams(new ArrayList<Dream>());
        await(() -> fresh.shown != null && fresh.shown.contains(onServer));
        assertEquals(1, fresh.retries);
    }
}
