/*
 * Static wrappers around Android calls that exist only from API level 26: a low-importance
 * notification channel, the sRGB color space, starting a foreground service and marking a view for
 * autofill.
 */
package app.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorSpace;

import android.view.View;

public abstract class NotificationHelper {
   /**
    * The channel is only built here; it takes effect once it is passed to
    * NotificationManager.createNotificationChannel.
    */
   public static NotificationChannel createChannel(String name) {
      // A low-importance channel shows without sound.
      NotificationChannel channel = new NotificationChannel("onezen_audio", name, NotificationManager.IMPORTANCE_LOW);
      return channel;
   }

   public static ColorSpace getSrgbColorSpace() {
      ColorSpace colorSpace = android.graphics.ColorSpace.get(ColorSpace.Named.SRGB);
      return colorSpace;
   }

   public static void reserved() {
   }

   public static void startForegroundCompat(Context context, Intent intent) {
      // A service started this way must call startForeground shortly after it starts, or the
      // system stops it.
      context.startForegroundService(intent);
   }

   /**
    * Marks target as important for autofill, so the autofill framework includes it.
    */
   public static void markForAutofill(View target) { target.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES); }
}
