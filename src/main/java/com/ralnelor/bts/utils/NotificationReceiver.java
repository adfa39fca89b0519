/*
 * Posts one fixed, high-priority notification that opens HomeActivity whenever the receiver gets a
 * broadcast; the incoming intent is not read. A fixed notification id means repeated broadcasts
 * replace the notification instead of adding more.
 */
package com.ralnelor.bts.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ralnelor.bts.R;
import com.ralnelor.bts.ui.HomeActivity;

public class NotificationReceiver extends BroadcastReceiver {
    private NotificationManagerCompat notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        notificationManager = NotificationManagerCompat.from(context);

        Intent homeIntent = new Intent(context, HomeActivity.class);
        // The activity is started from a receiver rather than an activity, so it needs NEW_TASK to
        // get a task.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, homeIntent, 0);

        // The decoded icon is shown as the big picture when the notification is expanded.
        Bitmap notificationIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon);

        // The channel id must match the channel created below, or the notification does not show
        // on Android 8 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "BTS");
        builder.setSmallIcon(R.drawable.main_icon);
        builder.setContentTitle("BTS video call with your friends !!!");
        builder.setContentText("free video call available now");
        builder.setContentIntent(pendingIntent);
        // Tapping the notification removes it; onlyAlertOnce keeps a replacement posted under the
        // same id from sounding again.
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);

        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.bigPicture(notificationIcon);
        builder.setStyle(style);

        Notification notification = builder.build();
        // From Android 8 on, a notification is posted only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset its importance, so this call
            // is repeated on every broadcast without side effects on user settings.
            notificationManager.createNotificationChannel(new NotificationChannel("BTS", "BTS", NotificationManager.IMPORTANCE_HIGH));
        }
        notificationManager.notify(1, notification);
    }
}
