/*
 * On each alarm broadcast it starts NotificationService with the action "DailyReminder". If
 * reminders are enabled in the default shared preferences, it then schedules the next alarm from
 * the stored "hour:minute" string, so the reminder keeps itself going by rescheduling.
 */
package pelvonix.com.dl.dreamjournalultimate.Services.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import util.AlarmUtil;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //Trigger the notification
        Intent receiverIntent = new Intent(context, NotificationService.class);
        receiverIntent.setAction("DailyReminder");
        context.startService(receiverIntent);

        //Reschedule the reminder
        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false. Once reminders are turned off no new alarm is set, but the
        // notification for this broadcast has already been requested.
        boolean isSet = prefs.getBoolean("notificationReminderEnabled", false);
        if (isSet) {
            String prefsKey = "notificationReminderTimeDate";
            // The default "7:0" splits into ["7", "0"], which gives hour 7 and minute 0.
            String time = prefs.getString(prefsKey, "7:0");
            String[] arr = time.split(":");

            // A stored value that is not a number throws NumberFormatException, and a value
            // without ":" throws ArrayIndexOutOfBoundsException at arr[1].
            int hour = Integer.parseInt(arr[0]);
            int minute = Integer.parseInt(arr[1]);

            AlarmUtil.scheduleReminder(context, hour, minute);
        }
    }
}
