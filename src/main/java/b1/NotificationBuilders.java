package b1;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilders {
    /** A builder on the audio channel that NotificationHelper.createChannel makes. */
    public static Notification.Builder createBuilder(Context context) {
        // Must match the created channel's id, or Android O and later will not post it.
        return new Notification.Builder(context, "onezen_audio");
    }
}
