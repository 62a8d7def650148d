/*
 * Posts the app's notifications: general messages on channel "1", and update progress and install
 * prompts on channel "2". The constructor registers both channels on Android O and later. Every
 * show method builds a fresh notification and posts it under a fixed id, so each call replaces the
 * previous one of its kind instead of adding another. The update flow calls showProgress
 * repeatedly during a download, then showInstall, whose tap opens the installer through
 * DeviceUtils.installIntent. All three methods are synchronized, so calls from a download thread
 * and from the main thread cannot interleave their builds.
 */
package com.daldelio.framework.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.daldelio.framework.R;
import com.daldelio.framework.device.DeviceUtils;

public class NotificationController {
    /**
     * The progress and install notifications share NOTIFY_ID_PROGRESS, so the install prompt
     * replaces the progress bar. NOTIFY_ID_NORMAL is also used as the PendingIntent request code.
     */
    protected static int NOTIFY_ID_NORMAL = 22662266;
    protected static int NOTIFY_ID_PROGRESS = 22882288;
    protected NotificationManager notificationManager = null;
    protected Context context;

    public NotificationController(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; on earlier versions NotificationCompat ignores the
        // channel ids passed to the builders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel ids "1" and "2" must match the ids passed to the builders. Re-creating an
            // existing channel keeps the settings the user has changed.
            NotificationChannel mChannel = new NotificationChannel("1", "精品", NotificationManager.IMPORTANCE_DEFAULT);
            // General messages get lights and a badge, and the default importance lets them make a
            // sound.
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);

            // Quiet channel with no lights, vibration or sound, so repeated progress updates don't
            // alert the user.
            NotificationChannel mProgressChannel = new NotificationChannel("2", "升级", NotificationManager.IMPORTANCE_DEFAULT);
            mProgressChannel.enableLights(false);
            mProgressChannel.setLightColor(Color.RED);
            mProgressChannel.setShowBadge(false);
            mProgressChannel.enableVibration(false);
            // A one-entry pattern of 0 ms, together with enableVibration(false), keeps this
            // channel from vibrating.
            mProgressChannel.setVibrationPattern(new long[]{0});
            // A null sound turns the channel's sound off.
            mProgressChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mProgressChannel);
        }
    }


    public synchronized void showNotification(String title, String text, Intent notifyIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        // With a fixed request code and FLAG_UPDATE_CURRENT, a matching intent overwrites the
        // extras of the earlier one. An older notification would then open with the newest intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID_NORMAL,
                notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Overrides the application icon set above.
        if(DeviceUtils.useNotificationIcon()) {
            builder.setSmallIcon(R.mipmap.notification_icon);
        }

        builder.setContentTitle(title);

        builder.setTicker(text);
        builder.setContentText(text);

        builder.setContentIntent(pendingIntent);
        // Before Android O, high priority and all the default sound, vibration and light effects
        // decide how the message alerts; from O on, the channel's importance decides instead.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        Notification notification = builder.build();
        // Always the same id, so each new message replaces the previous one.
        notificationManager.notify(NOTIFY_ID_NORMAL, notification);
    }

    /**
     * progress is expected to lie between 0 and 100, matching the max set below.
     */
    public synchronized void showProgress(String title, String text, int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "2")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        if(DeviceUtils.useNotificationIcon()) {
            builder.setSmallIcon(R.mipmap.notification_icon);
        }

        builder.setContentTitle(title);
        builder.setTicker(text);
        builder.setContentText(text);
        // The max of 100 makes progress a percentage.
        builder.setProgress(100, progress, false);
        Notification notification = builder.build();
        // Posting under NOTIFY_ID_PROGRESS replaces the previous percentage; example: calls with
        // 10, 55 and 100 leave one notification showing 100.
        notificationManager.notify(NOTIFY_ID_PROGRESS, notification);
    }

    public synchronized void showInstall(String title, String text, String apkPath) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "2")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        if(DeviceUtils.useNotificationIcon()) {
            builder.setSmallIcon(R.mipmap.notification_icon);
        }

        builder.setContentTitle(title);
        builder.setTicker(text);
        builder.setContentText(text);

        // This is the same intent that installApk starts, including its URI read grant from API
        // 24.
        Intent intent = DeviceUtils.installIntent(context, apkPath);
        // Request code 0 differs from NOTIFY_ID_NORMAL, so this PendingIntent never overwrites the
        // one that belongs to a message notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        // A max of 0 removes the progress bar left by the earlier progress notification.
        builder.setProgress(0, 0, false);

        Notification notification = builder.build();
        notificationManager.notify(NOTIFY_ID_PROGRESS, notification);
    }
}
