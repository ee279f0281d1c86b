/*
 * Walks the account flows from the app's start: sign-up, going on anonymously, log-in, password
 * reset and log-out. follow() takes the next screen from the application's started-activity queue,
 * checks its class and builds it with the app's own intent, so screens chain as they would on a
 * device. Before each test, prefs mark the intro as seen. After each test, ParseReset clears the
 * users and the session. One test reads the mail log that the test server writes under TMPDIR.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.Login;

import static app.dream.data.ParseTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.parse.ParseAnonymousUtils;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import app.dream.data.ParseTestSupport;
import app.dreams.LogoutSheet;
import app.model.Dream;
import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.LauncherScreen.LauncherScreen;
import pelvonix.com.dl.dreamjournalultimate.UI.PasswordReset.PasswordResetActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.Pin.PinUnlockActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.SignUp.SignUpActivity;

/** Sign up, going on without an account, log in, password reset and log out, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /** The visitor has seen the first-launch intro, which the sign-up screen would start again. */
    @Before
    public void introSeen() {
        // commit() writes synchronously, so the flag is set before any screen in the test reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("firstLaunch", false).commit();
    }

    @After
    public void reset() {
        ParseReset.reset();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the lifecycle up to resume; idling then runs the work those steps posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // An explicit intent naming the screen, as another screen of the app would send it, unlike
        // the launcher intent launch() uses.
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Waits for the screen that the app starts next, and opens it with the app's intent. */
    private static <T extends Activity> T follow(Class<T> screen) throws Exception {
        // A one-element array lets the lambda store the intent; once it is set, the short-circuit
        // stops polling, so later checks pop no further starts off the queue.
        Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // A different screen starting first fails here with both class names in the message.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return open(screen, next[0]);
    }

    /** The dashboard, as the app starts its launcher activity. */
    private static LauncherScreen launch() {
        return open(LauncherScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static void click(Activity activity, int view) {
        // Idling after the click lets posted work such as showing errors or starting screens run
        // before assertions.
        activity.findViewById(view).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String shownName(LauncherScreen dashboard) {
        // Tests compare this text with the upper-cased username or with "Unnamed Dreamer".
        return ((TextView) dashboard.findViewById(R.id.loginInfoValue)).getText().toString();
    }

    private static String awaitToast() throws Exception {
        // Returns as soon as any toast has been shown in this test, so a second call returns the
        // latest text at once rather than waiting for a new toast.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void signUp(SignUpActivity screen, String name) {
        type(screen, R.id.userName, name);
        type(screen, R.id.email, name + "@example.com");
        // The password "secret" is the one the log-in tests pass for their users, so accounts made
        // here can log in again the same way.
        type(screen, R.id.pass, "secret");
        click(screen, R.id.btnSignup);
    }

    @Test
    public void aVisitorSignsUpFromTheStartAndTheDashboardShowsTheName() throws Exception {
        // With nobody logged in, the dashboard is expected to send the visitor on to sign-up;
        // follow fails if another screen starts first.
        launch();
        SignUpActivity screen = follow(SignUpActivity.class);
        // A random suffix keeps the username from clashing with one left on the server by an
        // earlier run.
        String name = "dreamer-" + UUID.randomUUID();

        signUp(screen, name);

        assertEquals(name.toUpperCase(), shownName(follow(LauncherScreen.class)));
        assertEquals(name + "@example.com", ParseUser.getCurrentUser().getEmail());
    }

    @Test
    public void anAnonymousUserWhoSignsUpKeepsTheAccountAndItsDreams() throws Exception {
        // waitForCompletion blocks until the anonymous login is done, so the dream below is saved
        // under that user.
        ParseAnonymousUtils.logInInBackground().waitForCompletion();
        ParseUser anonymous = ParseUser.getCurrentUser();
        Dream dream = new Dream();
        dream.setOwner(anonymous);
        dream.save();
        SignUpActivity screen = open(SignUpActivity.class);
        // The skip option is hidden for a visitor who already has an anonymous account.
        assertEquals(View.GONE, screen.findViewById(R.id.skipSignUp).getVisibility());

        signUp(screen, "dreamer-" + UUID.randomUUID());

        follow(LauncherScreen.class);
        ParseUser user = ParseUser.getCurrentUser();
        // The same objectId shows that sign-up converted the anonymous user instead of creating a
        // new one; isLinked false shows the anonymous link is gone, and the count shows the dream
        // kept its owner.
        assertEquals(anonymous.getObjectId(), user.getObjectId());
        assertFalse(ParseAnonymousUtils.isLinked(user));
        assertEquals(1, ParseQuery.getQuery(Dream.class).whereEqualTo("owner", user).count());
    }

    @Test
    public void anEmptyFieldOrATakenNameSignsNobodyUp() throws Exception {
        String taken = ParseTestSupport.signUp().getUsername();
        // Logging out leaves the sign-up screen with no current user, as for a new visitor.
        ParseUser.logOut();
        SignUpActivity screen = open(SignUpActivity.class);

        // The password field is left empty, so this attempt must stop at validation with an error
        // on that field.
        type(screen, R.id.userName, "dreamer-" + UUID.randomUUID());
        type(screen, R.id.email, "someone@example.com");
        click(screen, R.id.btnSignup);
        assertNotNull(((EditText) screen.findViewById(R.id.pass)).getError());

        // signUp fills every field, so this time only the taken username can refuse the attempt.
        signUp(screen, taken);
        assertEquals("Account already exists for this username.", awaitToast());
        assertNull(ParseUser.getCurrentUser());
        // Neither attempt may log anyone in or start a screen.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void goingOnWithoutAnAccountShowsAnUnnamedDreamer() throws Exception {
        launch();
        // Skipping sign-up is expected to log in anonymously and return to the dashboard.
        click(follow(SignUpActivity.class), R.id.skipSignUp);

        assertEquals("Unnamed Dreamer", shownName(follow(LauncherScreen.class)));
        assertTrue(ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()));
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneLoadsTheUsersDreams() throws Exception {
        ParseUser user = ParseTestSupport.signUp();
        Dream dream = new Dream();
        dream.setOwner(user);
        dream.save();
        // Logs out after saving, so the dream exists only on the server when the log-in screen
        // opens.
        ParseUser.logOut();
        LoginActivity screen = open(LoginActivity.class);
        type(screen, R.id.userName, user.getUsername());

        // The wrong password must leave the user logged out and only show the server's refusal.
        type(screen, R.id.pass, "wrong");
        click(screen, R.id.btnSignIn);
        assertEquals("Invalid username/password.", awaitToast());
        assertNull(ParseUser.getCurrentUser());

        type(screen, R.id.pass, "secret");
        click(screen, R.id.btnSignIn);
        assertEquals(user.getUsername().toUpperCase(), shownName(follow(LauncherScreen.class)));
        // fromLocalDatastore queries the device's local store, not the server; polling until the
        // dream appears shows that logging in stored the user's dreams locally.
        await(() -> ParseQuery.getQuery(Dream.class).fromLocalDatastore().whereEqualTo("objectId", dream.getObjectId()).count() == 1);
    }

    @Test
    public void aForgottenPasswordSendsTheResetMail() throws Exception {
        ParseUser user = ParseTestSupport.signUp();
        String email = user.getUsername() + "@example.com";
        // The address is saved on the server so the reset request has a mailbox to send to.
        user.setEmail(email);
        user.save();
        ParseUser.logOut();
        click(open(LoginActivity.class), R.id.forgotAccount);
        PasswordResetActivity screen = follow(PasswordResetActivity.class);

        type(screen, R.id.email, email);
        click(screen, R.id.btnResetPassword);

        assertEquals("An email has been sent to " + email, awaitToast());
        // The reset screen closes itself once the request is sent.
        assertTrue(screen.isFinishing());
        // The server's mail stand-in records the mail in its state folder (scripts/start-server.sh).
        File mails = new File(System.getenv().getOrDefault("TMPDIR", "/tmp"), "dream-journal-server/mail.log");
        // Looks for one log line whose JSON "to" field is this address and that holds a reset link
        // with a token; polled because the mail is written after the request returns.
        await(() -> mails.exists() && Files.readAllLines(mails.toPath()).stream()
                .anyMatch(line -> line.contains("\"to\":\"" + email + "\"") && line.contains("request_password_reset?token=")));
    }

    @Test
    public void loggingOutClearsThePinAndTheSyncKeysAndOpensTheLogin() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        ParseTestSupport.signUp();
        // A PIN in the stored form and the two sync keys are planted so the test can check that
        // logging out removes all of them.
        prefs.edit().putString("userPin", "MTIzNA==").putLong("dreamsLastUpdatedAt", 1L).putInt("dreamCount", 3).commit();
        LauncherScreen host = launch();
        // As the dream view opens it from its cloud icon.
        new LogoutSheet().show(host.getSupportFragmentManager(), "BottomSheetCloudIssueFragment");
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.logoutButton).performClick();

        follow(LoginActivity.class);
        assertNull(prefs.getString("userPin", null));
        // Both sync keys must be gone, not just reset to zero.
        assertFalse(prefs.contains("dreamsLastUpdatedAt") || prefs.contains("dreamCount"));
        // Polled, since the log-out may finish after the log-in screen has already started.
        await(() -> ParseUser.getCurrentUser() == null);

        // The PIN screen's "forgot PIN", as the journal opens it.
        ParseTestSupport.signUp();
        // A fresh user with a PIN again, so the second route to log-out starts from the same
        // state.
        prefs.edit().putString("userPin", "MTIzNA==").commit();
        PinUnlockActivity pin = open(PinUnlockActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PinUnlockActivity.class).putExtra("TYPE", "unlock"));
        click(pin, R.id.forgotPinTextView);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        follow(LoginActivity.class);
        assertNull(prefs.getString("userPin", null));
        await(() -> ParseUser.getCurrentUser() == null);
    }
}
