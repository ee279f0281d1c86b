/*
 * Sets and clears one daily reminder alarm aimed at AlarmReceiver. scheduleReminder works out the
 * next matching clock time and chooses the AlarmManager call by API level and exact-alarm
 * permission. cancelReminder builds the same PendingIntent, so AlarmManager matches it and removes
 * the armed alarm.
 */
package util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

import pelvonix.com.dl.dreamjournalultimate.Services.Notification.AlarmReceiver;

/**
 * The daily dream reminder: a one-shot alarm that fires AlarmReceiver, which shows the reminder and
 * arms the alarm again for the next day.
 */
public final class AlarmUtil {

    private AlarmUtil() {
    }

    /** Arms the reminder at the next hourOfDay:minute that is still to come. */
    public static void scheduleReminder(Context context, int hourOfDay, int minute) {
        // Example: at 08:30, a request for 7:00 gives today 07:00, which has passed, so it moves
        // to tomorrow 07:00; a request for 9:00 stays today.
        Calendar next = Calendar.getInstance();
        long now = next.getTimeInMillis();
        next.set(Calendar.HOUR_OF_DAY, hourOfDay);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // A time equal to now also moves to tomorrow, so the alarm never fires at once.
        if (next.getTimeInMillis() <= now) {
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An allow-while-idle alarm lets AlarmReceiver start the notification service from the
        // background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6 there is no idle mode, so a plain exact alarm is enough.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), reminderIntent(context));
        } else if (hasAlarmPermission(context)) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), reminderIntent(context));
        } else {
            // Without exact-alarm permission, the alarm is inexact, so the system may deliver it
            // somewhat late.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), reminderIntent(context));
        }
    }

    public static void cancelReminder(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(reminderIntent(context));
    }

    /** Exact alarms need the user's leave from Android 12 on. */
    public static boolean hasAlarmPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        return alarmManager.canScheduleExactAlarms();
    }

    private static PendingIntent reminderIntent(Context context) {
        // The intent and request code 0 are the same on every call, so FLAG_UPDATE_CURRENT hands
        // back one matching PendingIntent. Scheduling again therefore replaces the earlier alarm,
        // and cancel finds it.
        Intent intent = new Intent(context, AlarmReceiver.class);
        // FLAG_IMMUTABLE exists only from Android 6, so older versions pass 0.
        int immutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | immutable);
    }
}
