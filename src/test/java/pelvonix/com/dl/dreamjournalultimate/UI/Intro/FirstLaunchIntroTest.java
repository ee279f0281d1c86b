/*
 * Robolectric tests of the first-launch intro. startSignUp builds SignUpActivity, takes the intent
 * it started, and builds FirstLaunchIntro from that intent. It returns null when sign-up started
 * nothing. click taps a view a given number of times and idles the main looper after each tap, so
 * each slide change finishes. The tests walk the slides with next, then check the firstLaunch and
 * reminder preferences, the scheduled alarm, and the intents the last slide starts.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.Intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.Services.Notification.ReminderTest;
import pelvonix.com.dl.dreamjournalultimate.UI.Login.LoginActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.SignUp.SignUpActivity;

/** The first-launch intro, which the sign-up screen starts until it has been finished once. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchIntroTest {

    /**
     * The same default preferences the intro writes its flags to.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void reset() {
        ParseReset.reset();
    }

    /** Opens the sign-up screen as a start without a user does, and returns the intro it starts, or null. */
    private static FirstLaunchIntro startSignUp() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        Intent next = shadowOf(signUp).getNextStartedActivity();
        // No started intent means the intro was already finished, so callers get null.
        if (next == null) return null;
        assertEquals(FirstLaunchIntro.class.getName(), next.getComponent().getClassName());
        FirstLaunchIntro intro = Robolectric.buildActivity(FirstLaunchIntro.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return intro;
    }

    private static void click(FirstLaunchIntro intro, int id, int times) {
        for (int i = 0; i < times; i++) {
            intro.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aFirstStartShowsTheIntroUntilDoneAndASecondStartDoesNot() {
        FirstLaunchIntro intro = startSignUp();
        // Five taps of next reach the last slide, where next is hidden and the login option shows.
        click(intro, R.id.next, 5);
        assertEquals(View.GONE, intro.findViewById(R.id.next).getVisibility());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.loginScreen).getVisibility());

        click(intro, R.id.done, 1);
        assertTrue(intro.isFinishing());
        // Done stores firstLaunch as false, which is why the next sign-up start returns no intro.
        assertFalse(prefs.getBoolean("firstLaunch", true));
        assertNull(startSignUp());
    }

    @Test
    public void theReminderSlideSetsOrCancelsTheReminderWhenItIsLeft() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        FirstLaunchIntro intro = startSignUp();
        // Three taps of next reach the reminder slide, index 3, where the checkbox is ticked.
        click(intro, R.id.next, 3);
        click(intro, R.id.reminderCheckbox, 1);
        long before = System.currentTimeMillis();
        // Leaving the slide sets the alarm; before is passed so ReminderTest can check the alarm
        // against the time the slide was left.
        click(intro, R.id.next, 1);
        ReminderTest.assertReminderAt(alarms, 7, 0, before);
        assertTrue(prefs.getBoolean("notificationReminderEnabled", false));
        assertEquals("7:0", prefs.getString("notificationReminderTimeDate", null));

        ((ViewPager) intro.findViewById(R.id.view_pager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        click(intro, R.id.reminderCheckbox, 1);
        click(intro, R.id.next, 1);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(prefs.getBoolean("notificationReminderEnabled", true));
    }

    @Test
    public void theLastSlideLogsInOrReturnsToSignUp() {
        FirstLaunchIntro intro = startSignUp();
        click(intro, R.id.next, 5);
        click(intro, R.id.loginScreen, 1);
        Intent login = shadowOf(intro).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen starts in a cleared new task, and taking that way also counts the intro
        // as finished.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertFalse(prefs.getBoolean("firstLaunch", true));

        // Sign-up only finishes the intro and starts nothing, so the sign-up screen below it shows
        // again.
        click(intro, R.id.signUpScreen, 1);
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
