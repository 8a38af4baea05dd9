package service;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Client side of a remote service: the binder calls go to and the interface token they carry.
 */
public final class ServiceProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public ServiceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        // descriptor must match the interface token the remote side checks, or its calls are
        // rejected.
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
