package androidx.lifecycle;

import android.app.Activity;

/**
 * Calling b has no effect, so activities need no special order around it.
 */
public final class u_2 {
    /**
     * Nothing is injected: no report fragment forwards lifecycle events in this app.
     */
    public static void b(Activity activity) {}
}
