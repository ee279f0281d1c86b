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
import java.util.List;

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

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @After
    public void reset() {
        ParseReset.reset();
    }

    private void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    private ActivityController<TimePickerActivity> openReminderScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.reminderSettings).performClick();
        return Robolectric.buildActivity(TimePickerActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
    }

    private static void click(TimePickerActivity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The one alarm set: exact, for AlarmReceiver, at hour:minute, strictly after since and within a day of it. */
    public static void assertReminderAt(ShadowAlarmManager alarms, int hour, int minute, long since) {
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        assertTrue(alarm.getTriggerAtMs() > since);
        assertTrue(alarm.getTriggerAtMs() <= since + 24 * 60 * 60 * 1000L);
    }

    @Test
    public void theReminderIsSetAtTheChosenTimeAndCancelledWhenSwitchedOff() {
        grantPermissions();
        ActivityController<TimePickerActivity> controller = openReminderScreen();
        TimePickerActivity screen = controller.get();
        click(screen, R.id.reminderNotificationSwitch);
        assertTrue(screen.findViewById(R.id.btnSetTime).isEnabled());

        click(screen, R.id.btnSetTime);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save", picker.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        picker.updateTime(21, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("09:30PM", ((TextView) screen.findViewById(R.id.timeTextView)).getText().toString());

        long before = System.currentTimeMillis();
        controller.pause();
        assertReminderAt(alarms, 21, 30, before);
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarms.getScheduledAlarms().get(0).getWindowLengthMs());

        controller.resume();
        click(screen, R.id.reminderNotificationSwitch);
        controller.pause();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notificationReminderEnabled", true));
    }

    @Test
    public void withoutTheNotificationPermissionTheReminderStaysOffAndIsAskedFor() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notificationReminderEnabled", true).apply();
        ActivityController<TimePickerActivity> controller = openReminderScreen();
        TimePickerActivity screen = controller.get();

        assertFalse(((Switch) screen.findViewById(R.id.reminderNotificationSwitch)).isChecked());
        assertFalse(screen.findViewById(R.id.btnSetTime).isEnabled());
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("NotificationPermissionPromptFragment"));
        controller.pause();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void theNextSuchTimeIsTodayWhenStillToComeElseTomorrow() {
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 2);
        long before = System.currentTimeMillis();
        AlarmUtil.scheduleReminder(app, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        assertReminderAt(alarms, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE), before);
        assertTrue(alarms.getScheduledAlarms().get(0).getTriggerAtMs() <= before + 2 * 60 * 1000L);
    }

    @Test
    public void theFiredAlarmShowsTheReminderAndIsSetAgainForTheNextDay() throws Exception {
        grantPermissions();
        ParseTestSupport.signUp();
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notificationReminderEnabled", true)
                .putString("notificationReminderTimeDate", hour + ":" + minute).apply();
        AlarmUtil.scheduleReminder(app, hour, minute);
        long before = System.currentTimeMillis();

        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        ShadowLooper.idleMainLooper();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ParseTestSupport.await(() -> shadowOf(manager).getNotification(123) != null);

        Notification notification = shadowOf(manager).getNotification(123);
        assertEquals("Do you remember any dreams?", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("ADD ENTRY", notification.actions[0].title.toString());
        assertOpens(notification.actions[0].actionIntent, DreamEntryActivity.class);
        assertOpens(notification.contentIntent, DreamEntryActivity.class);
        assertEquals("DREAM WALL", notification.actions[1].title.toString());
        assertOpens(notification.actions[1].actionIntent, DreamWallActivity.class);

        // The alarm fired in this minute: the next one is tomorrow.
        assertReminderAt(alarms, hour, minute, before);
        assertTrue(alarms.getScheduledAlarms().get(0).getTriggerAtMs() > before + 23 * 60 * 60 * 1000L);
    }

    private static void assertOpens(PendingIntent pending, Class<?> screen) {
        Intent[] stack = shadowOf(pending).getSavedIntents();
        Intent top = stack[stack.length - 1];
        assertEquals(screen.getName(), top.getComponent().getClassName());
        assertTrue(top.getBooleanExtra("isFromNotification", false));
    }
}
