package pelvonix.com.dl.dreamjournalultimate.Services.Notification;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.ParsePushBroadcastReceiver;

import pelvonix.com.dl.dreamjournalultimate.UI.NotificationFeed.NotificationFeedActivity;

public class PushReceiver extends ParsePushBroadcastReceiver {

    @Override
    protected void onPushDismiss(Context context, Intent intent) {
        // The event is logged before the default dismiss handling runs.
        FirebaseAnalytics.getInstance(context).logEvent("PushDismissed", null);
        super.onPushDismiss(context, intent);
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        FirebaseAnalytics.getInstance(context).logEvent("PushOpenedNotificationScreen", null);

        // super.onPushOpen is not called, so the default open handling is replaced. Every opened
        // push leads to NotificationFeedActivity, above its parent from the manifest.
        Intent notificationFeedIntent = new Intent(context, NotificationFeedActivity.class);
        TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(notificationFeedIntent)
                .startActivities();
    }
}
