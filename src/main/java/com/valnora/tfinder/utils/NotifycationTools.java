package com.valnora.tfinder.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.valnora.tfinder.R;
import com.valnora.tfinder.activity.MainActivity;

/**
 * Notifications of the app. From API 26 each goes to a channel whose id and name are the given
 * channel text (R.string.mode_*).
 */
public class NotifycationTools {

    /**
     * Each notification gets its own id, so several trackers' messages stay visible. Ids start
     * above ManagerService's foreground id 1235 so they never replace it.
     */
    private static int nextId = 1236;

    public static void createNotificationChannel(Context context, String channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** Bluetooth switched on or off. */
    public static void createBluetoothChangeNotification(boolean on, Context context, String channel) {
        createNotification(context, context.getString(on ? R.string.bt_on : R.string.blerequest), channel);
    }

    /** Posts text under the app name; a tap opens MainActivity. */
    public static void createNotification(Context context, String text, String channel) {
        createNotificationChannel(context, channel);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(nextId++, builder.build());
    }
}
