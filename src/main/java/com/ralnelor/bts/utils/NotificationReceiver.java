package com.ralnelor.bts.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.i;
import androidx.core.app.l;

import com.ralnelor.bts.R;
import com.ralnelor.bts.ui.HomeActivity;

/**
 * Builds and posts a notification that opens HomeActivity whenever this receiver gets a broadcast.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private l notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Looked up again from the incoming context on every broadcast.
        notificationManager = l.b(context);

        Intent homeIntent = new Intent(context, HomeActivity.class);
        // Required because the activity is started from a receiver context, which has no task of
        // its own.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, homeIntent, 0);

        new Intent(context, NotificationReceiver.class);
        // Decoded on every broadcast from the same drawable used as the small icon.
        Bitmap notification_icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon);

        i.e_2 builder = new i.e_2(context, "BTS");
        builder.q(R.drawable.main_icon);
        builder.j("BTS video call with your friends !!!");
        builder.i("free video call available now");
        builder.p(1);
        builder.f("msg");
        builder.h(pendingIntent);
        builder.e(true);
        builder.o(true);
        builder.k(2);
        builder.k(1);
        builder.p(1);
        builder.f("msg");

        i.b style = new i.b();
        style.g(notification_icon);
        builder.r(style);

        Notification notification = builder.b();
        notificationManager.d(1, notification);
    }
}
