/*
 * Checks that Robolectric builds the Application named in the manifest as MainApplication and that
 * getAppContext returns that same instance. It also checks that a Dream saved through the Parse it
 * set up reads back by objectId from the server.
 */
package pelvonix.com.dl.dreamjournalultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.parse.ParseQuery;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Dream;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @After
    public void resetParse() {
        ParseReset.reset();
    }

    @Test
    public void applicationFromManifestInitialisesParseAgainstTheLocalServer() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.getAppContext());

        Dream dream = new Dream();
        dream.setTitle("Flying over the sea");
        dream.save();
        // An objectId is present only after the server has accepted the save, which proves the
        // connection before the read-back.
        assertNotNull(dream.getObjectId());

        Dream read = ParseQuery.getQuery(Dream.class).get(dream.getObjectId());
        assertEquals("Flying over the sea", read.getTitle());
    }
}
