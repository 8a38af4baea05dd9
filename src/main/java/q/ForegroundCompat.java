/*
 * Promotes the service to the foreground with the playback service's notification id and the
 * media-playback type, using the three-argument startForeground that Android Q added.
 */
package q;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

import com.alvora.onezen.AudioPlaybackService;

public abstract class ForegroundCompat {
    public static void startForeground(Service service, Notification notification) {
        service.startForeground(AudioPlaybackService.NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }
}
