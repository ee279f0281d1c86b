/*
 * Drives the daily reminder end to end under Robolectric. The settings screen opens the reminder
 * screen, whose switch and time picker schedule an exact alarm once the notification and
 * exact-alarm permissions are granted. Firing that alarm starts NotificationService, which posts
 * notification 123 and schedules the next day's alarm. assertReminderAt is public and static so
 * that other tests can check a scheduled alarm the same way.
 */
package pelvonix.com.dl.dreamjournalultimate.Services.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Switch;
import android.widget.TextView;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import app.dream.data.ParseTestSupport;
import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamEntry.DreamEntryActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamWall.DreamWallActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.PreferencesScreen.SettingsActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.PreferencesScreen.TimePickerActivity;
import util.AlarmUtil;

/** The daily reminder: set on the reminder screen, fired by AlarmReceiver, shown by NotificationService. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * These instance fields are built again for each test, matching the fresh Application that
     * Robolectric makes per test, so the alarm shadow and the preferences never carry over between
     * tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void reset() {
        ParseReset.reset();
    }

    private void grantPermissions() {
        // Both grants are needed before the switch can turn on; the first test shows that it stays
        // off without them.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /**
     * Goes through the settings screen's row, so the reminder screen receives exactly the intent
     * that SettingsActivity starts.
     */
    private ActivityController<TimePickerActivity> openReminderScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.reminderSettings).performClick();
        return Robolectric.buildActivity(TimePickerActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
    }

    private static void click(TimePickerActivity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling after the click runs whatever the handler posted to the main looper before the
        // test checks the result.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The one alarm set fires AlarmReceiver at the next hour:minute after since: strictly later and
     * within a day, so today while that time is still to come, else tomorrow.
     */
    public static void assertReminderAt(ShadowAlarmManager alarms, int hour, int minute, long since) {
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // The PendingIntent's saved intent must name AlarmReceiver, so an alarm aimed at any other
        // component fails.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Compared as one string so that a failure shows all three fields. Minutes are not
        // zero-padded: 21:30 reads 21:30:0 and 9:05 would read 9:5:0. Seconds must be zero.
        assertEquals(hour + ":" + minute + ":0", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND));
        // Example: with since at 21:45 and a 21:30 reminder, the only fitting trigger is 21:30
        // tomorrow, 23 h 45 min later and within 86,400,000 ms; the strict lower bound rules out a
        // trigger equal to since.
        assertTrue(alarm.getTriggerAtMs() > since && alarm.getTriggerAtMs() <= since + 86_400_000L);
    }

    @Test
    public void theReminderIsSetAtTheChosenTimeOnlyWithThePermissionsAndCancelledWhenSwitchedOff() {
        // The preference alone says the reminder is enabled, yet the switch shows off while the
        // permissions are missing.
        prefs.edit().putBoolean("notificationReminderEnabled", true).apply();
        ActivityController<TimePickerActivity> controller = openReminderScreen();
        TimePickerActivity screen = controller.get();
        Switch reminder = screen.findViewById(R.id.reminderNotificationSwitch);
        assertFalse(reminder.isChecked());
        assertFalse(screen.findViewById(R.id.btnSetTime).isEnabled());
        // Without the permissions, the screen shows its permission prompt fragment.
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("NotificationPermissionPromptFragment"));

        grantPermissions();
        click(screen, R.id.reminderNotificationSwitch);
        assertTrue(reminder.isChecked());
        click(screen, R.id.btnSetTime);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 30);
        // Confirming through the positive button runs the screen's time-set callback, as a user's
        // tap would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // 21:30 is shown in twelve-hour form, with a leading zero and no space before PM.
        assertEquals("09:30PM", ((TextView) screen.findViewById(R.id.timeTextView)).getText().toString());

        long before = System.currentTimeMillis();
        // The alarm is checked only after pause, the point at which this flow shows it scheduled.
        controller.pause();
        assertReminderAt(alarms, 21, 30, before);
        // A window length of WINDOW_EXACT means the alarm was set as an exact one.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarms.getScheduledAlarms().get(0).getWindowLengthMs());

        controller.resume();
        // Switching off and then pausing removes the alarm and writes false to the preference; the
        // default of true makes a missing key fail.
        click(screen, R.id.reminderNotificationSwitch);
        controller.pause();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(prefs.getBoolean("notificationReminderEnabled", true));
    }

    @Test
    public void theFiredAlarmShowsTheReminderAndIsSetAgainForTheNextDay() throws Exception {
        grantPermissions();
        // The service then runs with a signed-up Parse user as the current user.
        ParseTestSupport.signUp();
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
        // Stores the current minute unpadded, in the form hour:minute.
        prefs.edit().putBoolean("notificationReminderEnabled", true).putString("notificationReminderTimeDate", hour + ":" + minute).apply();
        AlarmUtil.scheduleReminder(app, hour, minute);
        long before = System.currentTimeMillis();

        // fireAlarm sends the PendingIntent, so AlarmReceiver runs; no notification appears until
        // the service it starts has run.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        ShadowLooper.idleMainLooper();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        // The recorded service intent is only captured, not run, so the service is built and
        // started by hand with startId 1.
        Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls because the notification may be posted after startCommand returns.
        ParseTestSupport.await(() -> shadowOf(manager).getNotification(123) != null);

        Notification notification = shadowOf(manager).getNotification(123);
        assertEquals("Do you remember any dreams?", notification.extras.getString(Notification.EXTRA_TITLE));
        // The actions come in a fixed order: adding an entry first, then the dream wall.
        assertEquals("ADD ENTRY", notification.actions[0].title.toString());
        assertOpens(notification.actions[0].actionIntent, DreamEntryActivity.class);
        assertEquals("DREAM WALL", notification.actions[1].title.toString());
        assertOpens(notification.actions[1].actionIntent, DreamWallActivity.class);

        // It fired in this minute: the next one is tomorrow.
        assertReminderAt(alarms, hour, minute, before);
        // 23 h is 82,800,000 ms. A trigger at the start of this minute tomorrow lies just under 24
        // h after before: with before at 14:07:30, it is 14:07:00 the next day, 23 h 59 min 30 s
        // later.
        assertTrue(alarms.getScheduledAlarms().get(0).getTriggerAtMs() > before + 82_800_000L);
    }

    private static void assertOpens(PendingIntent pending, Class<?> screen) {
        // The pending intent carries a whole back stack, and its last intent is the screen that
        // opens on top.
        Intent[] stack = shadowOf(pending).getSavedIntents();
        Intent top = stack[stack.length - 1];
        assertEquals(screen.getName(), top.getComponent().getClassName());
        // Because the default is false, a missing isFromNotification flag fails the check.
        assertTrue(top.getBooleanExtra("isFromNotification", false));
        // Opened in the task the stack builds, not in a new one each time.
        assertEquals(0, top.getFlags() & Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    }
}
