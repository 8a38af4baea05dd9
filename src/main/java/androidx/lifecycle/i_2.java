/*
 * Holds one process-wide AtomicBoolean flag that starts as false.
 */
package androidx.lifecycle;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class i_2 {
    public static final AtomicBoolean a = new AtomicBoolean(false);
}
