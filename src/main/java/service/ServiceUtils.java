package service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.audio.AudioController;
import app.audio.NotificationHelper;

import com.alvora.onezen.AudioPlaybackService;

/**
 * Starts, stops and refreshes the foreground audio service.
 */
public abstract class ServiceUtils {
    /**
     * Each call sends a start intent; a running service gets onStartCommand again, not a second
     * instance.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, AudioPlaybackService.class);
        // From Android O a background start must promise startForeground, which the service's
        // onStartCommand keeps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.startForegroundCompat(context, intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, AudioPlaybackService.class));
    }

    /**
     * With nothing held the service is stopped; otherwise the live service reposts its
     * notification.
     */
    public static void updateNotification(Context context) {
        if (!AudioController.isPlaying()) {
            stopService(context);
            return;
        }
        // currentService is null when no instance is live; then nothing is reposted and no start
        // is made.
        AudioPlaybackService service = AudioPlaybackService.currentService;
        if (service != null) {
            service.showNotification();
        }
    }
}
