/*
 * An IntentService that posts the daily dream reminder, but only for a "DailyReminder" intent and
 * only while a Parse user is logged in. It builds two PendingIntents, each with a synthetic back
 * stack, one for the entry screen and one for the dream wall. Both are attached as actions, and
 * tapping the notification body opens the entry screen. On Android O and later it creates the
 * channel before notifying, and it posts under a fixed id, so each reminder replaces the previous
 * one.
 */
package pelvonix.com.dl.dreamjournalultimate.Services.Notification;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.parse.ParseUser;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamEntry.DreamEntryActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamWall.DreamWallActivity;

public class NotificationService extends IntentService {

    public NotificationService() {
        // The name is used for the worker thread that runs onHandleIntent.
        super("NotificationService");
    }

    private void showDreamNotification() {
        // Both PendingIntents use request code 0; they stay separate because their final intents
        // target different activities.
        final int REQUEST_CODE = 0;

        int pendingIntentFlag;
        // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT alone,
        // which replaces the extras of an existing matching PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        //1. Add Entry Intent and Pending
        Intent addEntryIntent = new Intent(this, DreamEntryActivity.class);
        addEntryIntent.putExtra("isFromNotification", true);
        // addParentStack puts the parent activities declared in the manifest beneath the target,
        // so Back leads through them instead of leaving the app.
        TaskStackBuilder addEntryStack = TaskStackBuilder.create(this);
        addEntryStack.addParentStack(DreamEntryActivity.class);
        addEntryStack.addNextIntent(addEntryIntent);
        PendingIntent addEntryPendingIntent = addEntryStack.getPendingIntent(
                REQUEST_CODE,
                pendingIntentFlag
        );


        //2. Dreamwall Intent and Pending
        Intent goToDreamwallIntent = new Intent(this, DreamWallActivity.class);
        goToDreamwallIntent.putExtra("isFromNotification", true);
        TaskStackBuilder dreamWallStack = TaskStackBuilder.create(this);
        dreamWallStack.addParentStack(DreamWallActivity.class);
        dreamWallStack.addNextIntent(goToDreamwallIntent);
        PendingIntent goToDreamWallPendingIntent = dreamWallStack.getPendingIntent(
                REQUEST_CODE,
                pendingIntentFlag
        );

        //Notification Actions
        android.graphics.Bitmap appIcon =
                android.graphics.BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_dream_app_icon_transparent);

        // The channel id must equal the one created below, because on O and later a notification
        // posted to a channel that does not exist is not shown. setPriority applies only before O;
        // from O on, the channel's importance governs.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "dream_journal_channel_01")
                        .setSmallIcon(R.drawable.ic_dream_app_notification_icon_01)
                        .setLargeIcon(appIcon)
                        .setContentTitle("Do you remember any dreams?")
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setDefaults(NotificationCompat.DEFAULT_SOUND)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText("Do you have any dreams you would like to add to your dream journal?"))
                        .setContentText("Do you have any dreams you would like to log in your dream journal?")
                        .addAction(R.drawable.ic_add_dream_icon, "ADD ENTRY", addEntryPendingIntent)
                        .addAction(R.drawable.ic_menu_dreamwall_unselected, "DREAM WALL", goToDreamWallPendingIntent);


        // Tapping the body does the same as ADD ENTRY, and setAutoCancel removes the notification
        // after the tap.
        builder.setContentIntent(addEntryPendingIntent);

        //Get an instance of the NotificationManager service
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //Build Notification and Issue It With Notification Manager
        final int NOTIFICATION_ID = 123;
        // Calling createNotificationChannel again with an existing id does not change that
        // channel's importance, so creating it on each run is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel("dream_journal_channel_01", "dream_journal_channel_01", importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The fixed id 123 means a new reminder replaces any one still showing, rather than
        // stacking.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Guards against a null intent, for which there is nothing to do.
        if (intent == null) {
            return;
        }

        if ("DailyReminder".equals(intent.getAction())) {
            // No notification is posted when no user is logged in, although the alarm receiver
            // still reschedules the next alarm.
            if (ParseUser.getCurrentUser() != null) {
                showDreamNotification();
            }
        }
    }
}
