/*
 * Writes billing messages under one tag: log at warning level, logError at error level.
 */
package logging;

import android.util.Log;

public abstract class BillingLog {
    public static final String TAG = "BillingLog";

    public static void log(String message) {
        Log.w(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
