package com.google.android.gms.common.internal;

import android.os.IInterface;

/**
 * Service client base: f is the lock, m the connection state (1 disconnected, 4 connected, 5 the
 * service died), j the service interface once connected.
 */
public abstract class a_2 {
    public final Object f = new Object();
    public int m = 1;
    public IInterface j;

    public boolean j() {
        synchronized (f) {
            // Read under f so that a state change made on another thread is seen.
            return m == 4;
        }
    }
}
