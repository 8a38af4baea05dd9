package q;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

public abstract class ForegroundCompat {
    public static void startForeground(Service service, Notification notification) {
        service.startForeground(1001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }
}
