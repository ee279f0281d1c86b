/*
 * Helpers shared by the Parse tests. signUp registers a user with a random name, and Parse's
 * signUp makes that user the current user. await polls a condition while it runs tasks queued on
 * the main looper.
 */
package app.dream.data;

import static org.junit.Assert.assertTrue;

import com.parse.ParseUser;

import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import java.util.concurrent.Callable;

/** Test helpers: a fresh signed-up user, and waiting for Parse callbacks on the main looper. */
public final class ParseTestSupport {

    private ParseTestSupport() {
    }

    public static ParseUser signUp() throws Exception {
        ParseUser user = new ParseUser();
        // The random part keeps names from clashing with users left on the server by earlier runs.
        user.setUsername("dreamer-" + UUID.randomUUID());
        user.setPassword("secret");
        user.signUp();
        return user;
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 seconds. A condition that
     * throws fails the test.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        // The main looper only runs callbacks when the test pumps it, so the loop runs its queue
        // between checks.
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The condition is checked once more after the deadline, so a pass at the last moment
        // still succeeds; a failure reports "timed out".
        assertTrue("timed out", condition.call());
    }
}
