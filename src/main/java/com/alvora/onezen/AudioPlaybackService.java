/*
 * Runs as a started, unbound service that keeps an ongoing notification up while audio plays.
 * onCreate stores the instance in the static currentService and, from API 26, registers a
 * notification channel. onStartCommand moves the service to the foreground with the notification
 * from buildNotification. onDestroy releases audio if it is still playing, and clears the static
 * reference only while it still points at this instance.
 */
package com.alvora.onezen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import b1.NotificationBuilders;

import q.ForegroundCompat;

import app.audio.AudioController;
import app.audio.NotificationHelper;

public final class AudioPlaybackService extends Service {
    public static final int NOTIFICATION_ID = 1001;
    public static AudioPlaybackService currentService;

    public final Notification buildNotification() {
        // 通知タップでアプリを開く常駐通知を組み立てる。
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT lets repeated builds reuse one PendingIntent.
        // FLAG_IMMUTABLE satisfies the mutability flag that API 31+ demands. When the package has
        // no launch intent, tapping opens MainActivity directly.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                launchIntent == null ? new Intent(this, MainActivity.class) : launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        // Notification channels exist only from API 26, so older versions fall back to the
        // channel-less constructor.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? NotificationBuilders.createBuilder(this)
                : new Notification.Builder(this);
        return builder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.audio_notification_title))
                .setContentText(getString(R.string.audio_notification_text))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    public final void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On the pre-Q path, startForeground uses the same NOTIFICATION_ID, so this replaces that
        // notification in place.
        manager.notify(NOTIFICATION_ID, buildNotification());
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        currentService = this;
        // Before API 26 there are no channels, so setup ends once the instance is recorded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationHelper.reserved();
        NotificationChannel channel = NotificationHelper.createChannel(getString(R.string.audio_notification_channel));
        manager.createNotificationChannel(channel);
    }

    @Override
    public final void onDestroy() {
        if (AudioController.isPlaying()) {
            AudioController.releaseAll();
        }
        // The identity check keeps a newer instance, created before this one is destroyed, from
        // being cleared.
        if (currentService == this) {
            currentService = null;
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundCompat.startForeground(this, buildNotification());
        } else {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
        // START_STICKY asks the system to recreate the service after it is killed. The intent may
        // then be null, which this method never reads.
        return START_STICKY;
    }
}
