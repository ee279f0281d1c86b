/*
 * Opens dream links the way Android routes them. The link resolves through the manifest to
 * DeepLinkActivity, which looks the dream up on the Parse server and finishes after starting
 * screens. A public dream leads to the wall with the read-only dream view started after it; every
 * other case starts the dashboard in a cleared task.
 */
package pelvonix.com.dl.dreamjournalultimate.UI;

import static app.dream.data.ParseTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.dream.data.ParseTestSupport;
import app.model.Dream;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamView.ViewPagerActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamWall.DreamWallActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.LauncherScreen.LauncherScreen;
import util.AppConstants;

/** Opening a shared dream's link. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        ParseReset.reset();
    }

    /**
     * Saves with a blocking call and returns the server's objectId, which the link will carry.
     */
    private static String saveDream(ParseUser owner, boolean isPublic) throws Exception {
        Dream dream = new Dream();
        dream.setOwner(owner);
        dream.setTitle("Flying");
        dream.setDate(new Date());
        dream.setPublic(isPublic);
        dream.save();
        return dream.getObjectId();
    }

    /** Opens the link as Android does, through the manifest's filter, and returns the screens it starts, in order. */
    private List<Intent> open(String objectId) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.DREAM_LINK_PREFIX + objectId))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving first proves that the manifest's intent filter claims the link, not merely
        // that the activity can be built with it.
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(DeepLinkActivity.class.getName(), handler.activityInfo.name);
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
        // Waits until the activity finishes, after which the test reads the starts it recorded.
        await(activity::isFinishing);
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Putting each intent at the front reverses the order in which getNextStartedActivity
            // hands them back, so the list ends with the screen started last.
            started.add(0, next);
        }
        return started;
    }

    private static void assertDashboard(List<Intent> started) {
        assertEquals(1, started.size());
        assertEquals(LauncherScreen.class.getName(), started.get(0).getComponent().getClassName());
        // The flags must be exactly these two, so that the dashboard replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.get(0).getFlags());
    }

    @Test
    public void aPublicDreamOpensReadOnlyInTheDreamViewOverTheWall() throws Exception {
        String id = saveDream(ParseTestSupport.signUp(), true);

        List<Intent> started = open(id);
        // The dream view is the last screen started, and the wall is the one started just before
        // it.
        Intent view = started.get(started.size() - 1);
        assertEquals(ViewPagerActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(id, view.getStringExtra("selectedDreamObjectId"));
        assertTrue(view.getBooleanExtra("readOnly", false));
        // The dream itself travels as a serializable extra alongside its objectId.
        assertNotNull(view.getSerializableExtra("selectedDream"));
        assertEquals(DreamWallActivity.class.getName(), started.get(started.size() - 2).getComponent().getClassName());
    }

    @Test
    public void aPrivateOrMissingDreamOrNoUserOpensTheDashboard() throws Exception {
        ParseUser user = ParseTestSupport.signUp();
        // A private dream, an unknown id and, after logOut, a public dream all lead to the
        // dashboard.
        assertDashboard(open(saveDream(user, false)));
        assertDashboard(open("noSuchDream"));

        String shared = saveDream(user, true);
        ParseUser.logOut();
        assertDashboard(open(shared));
    }
}
