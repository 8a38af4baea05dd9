/*
 * A single class whose three fields, guard, target and attached, take a different meaning
 * depending on which constructor built the instance, and whose methods cast those fields to the
 * types that constructor stored. One role sends a one-way binder request, then completes a task
 * and hands it to its listeners. One role grows a 2D bounding box with points projected through a
 * matrix. One role attaches and restores a saved-state registry for a lifecycle owner. One role
 * drains a queue of completion listeners.
 */
package app.util;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import androidx.lifecycle.f_2;
import androidx.lifecycle.k_2;
import androidx.lifecycle.m_2;
import androidx.lifecycle.s_2;

import api.Capability;
import com.google.android.gms.common.internal.a_2;
import com.google.android.gms.internal.play_billing.x0_2;
import common.Checks;
import common.RequestPayload;
import result.TaskResult;
import service.ServiceClient;
import service.ServiceProxy;
import state.OwnerObserver;
import state.RegistryObserver;
import state.StateOwner;
import state.StateRegistry;
import tasks.CompletionListener;
import tasks.TaskSource;

import java.util.ArrayDeque;
import java.util.ArrayList;

public final class Restarter {
    /**
     * Lock object, matrix, feature array or state owner, depending on the constructor; drainQueue
     * synchronizes on it.
     */
    public final Object guard;
    public Object target;
    /**
     * Perspective-divide switch, registry-attached mark, drain-in-progress mark or
     * features-enabled mark, depending on role.
     */
    public boolean attached;

    public Restarter(Owner owner, VolumeFadeCallback callback) {
        this.guard = new Object();
        this.target = new ArrayList();
    }

    /**
     * Reads the payload from the nested holder, checks the client under its lock f and sends
     * transaction code 1 one-way. It then completes the source's task with a null value and lets
     * the task's listener object dispatch it; any throwable is rethrown unchecked.
     */
    public void sendRequest(a_2 gmsClient, TaskSource source) {
        try {
            s_2 holder = (s_2) ((s_2) this.target).d;

            holder.getClass();

            a_2 client = (ServiceClient) gmsClient;
            IInterface serviceInterface;
            synchronized (client.f) {
                // A client whose state field m is 5 is reported as a dead remote rather than as
                // not connected.
                if (client.m == 5) {
                    throw new DeadObjectException();
                }
                if (!client.j()) {
                    throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
                }
                serviceInterface = client.j;
                Checks.checkNotNull(serviceInterface, "Client is connected but service is null");
            }
            ServiceProxy stub = (ServiceProxy) serviceInterface;

            RequestPayload payload = (RequestPayload) holder.d;
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(stub.descriptor);
            // The leading int tells the receiver whether a payload follows: 0 means none, 1 means
            // one is written after it.
            if (payload == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                payload.writeToParcel(parcel, 0);
            }

            // One-way call, so no reply parcel is used.
            try {
                stub.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
            } finally {
                parcel.recycle();
            }

            TaskResult task = source.task;
            // The complete flag and the value are set together under the task's lock, so code that
            // reads them under that lock sees both or neither.
            synchronized (task.lock) {
                task.checkNotComplete();
                task.complete = true;
                task.value = null;
            }
            Restarter listeners = (Restarter) task.listeners;
            listeners.drainQueue(task);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without being declared; the method
     * never returns normally, so callers write throw only to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Projects the point through the 4x4 matrix and grows the bounds [minX, maxX, minY, maxY] to include it.
    public void expandBounds(double x, double y) {
        double[] mat = (double[]) this.guard;
        double xprime = mat[0] * x + mat[4] * y + mat[12];
        double yprime = mat[1] * x + mat[5] * y + mat[13];
        // Without perspective the divisor is 1. Example: identity matrix except mat[3]=0.5, point
        // (2,0): div = 2*0.5 + 1 = 2, so xprime = 2/2 = 1.
        double div = this.attached
                ? x * mat[3] + y * mat[7] + mat[15]
                : 1.0;
        double revDiv = 1.0 / div;
        xprime *= revDiv;
        yprime *= revDiv;
        double[] bounds = (double[]) this.target;
        // The else-if skips the max check when a value is below the min, which relies on bounds[0]
        // ≤ bounds[1] and bounds[2] ≤ bounds[3].
        if (xprime < bounds[0]) {
            bounds[0] = xprime;
        } else if (xprime > bounds[1]) {
            bounds[1] = xprime;
        }
        if (yprime < bounds[2]) {
            bounds[2] = yprime;
        } else if (yprime > bounds[3]) {
            bounds[3] = yprime;
        }
    }

    /**
     * Allowed only while the owner's lifecycle is still INITIALIZED. The registry observer is
     * added at most once, and both attached flags are set together.
     */
    public void performAttach() {
        k_2 owner = (k_2) this.guard;
        m_2 lifecycle = (m_2) owner.e();
        if (lifecycle.c != f_2.INITIALIZED) {
            logging.BillingLog.logError("Restarter must be created only during owner's initialization stage");
            return;
        }
        lifecycle.a(new OwnerObserver(0, owner));
        StateRegistry registry = (StateRegistry) this.target;
        registry.getClass();
        if (!registry.attached) {
            lifecycle.a(new RegistryObserver(registry));
            registry.attached = true;
            this.attached = true;
        } else {
            logging.BillingLog.logError("SavedStateRegistry was already attached.");
        }
    }

    /**
     * Attaches lazily if needed, then refuses once the owner has reached STARTED or any later
     * state. A null bundle still marks the registry restored, with no restored state.
     */
    public void performRestore(Bundle bundle) {
        if (!this.attached) {
            performAttach();
        }
        m_2 lifecycle = (m_2) ((k_2) this.guard).e();
        if (lifecycle.c.compareTo(f_2.STARTED) >= 0) {
            throw new IllegalStateException("performRestore cannot be called when owner is " + lifecycle.c);
        }
        StateRegistry registry = (StateRegistry) this.target;
        if (!registry.attached) {
            logging.BillingLog.logError("You must call performAttach() before calling performRestore(Bundle).");
            return;
        }
        if (registry.restored) {
            logging.BillingLog.logError("SavedStateRegistry was already restored.");
            return;
        }
        registry.restoredState = bundle != null
                ? bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
                : null;
        registry.restored = true;
    }

    /**
     * Here attached means a drain loop is running: only one thread loops, and callers arriving
     * meanwhile return, leaving their listeners to that loop.
     */
    public void drainQueue(TaskResult task) {
        synchronized (this.guard) {
            if (((ArrayDeque) this.target) == null) {
                return;
            }
            if (this.attached) {
                return;
            }
            this.attached = true;
        }
        while (true) {
            CompletionListener listener;
            synchronized (this.guard) {
                // Polling and clearing the flag happen under the same lock, so a listener queued
                // after an empty poll finds attached false and starts a new drain.
                listener = (CompletionListener) ((ArrayDeque) this.target).poll();
                if (listener == null) {
                    this.attached = false;
                    return;
                }
            }
            // The empty block waits until no other thread holds the listener's lock before
            // dispatching.
            synchronized (listener.lock) {
            }
            listener.executor.execute(new x0_2(listener, task, 9, false));
        }
    }

    public Restarter(s_2 call, Capability[] features, boolean enabled) {
        this.target = call;
        this.guard = features;
        this.attached = false;
        // attached is true only when a feature array is given and enabled is set.
        if (features != null && enabled) {
            this.attached = true;
        }
    }

    public Restarter(StateOwner registry) {
        this.guard = registry;
        this.target = new StateRegistry();
    }

    /**
     * target stays null, so drainQueue on this instance returns at once.
     */
    public Restarter() {
        this.guard = new Object();
    }

    /**
     * perspective switches on the divide by the projected w term in expandBounds.
     */
    public Restarter(boolean perspective, double[] source, double[] bounds) {
        this.attached = perspective;
        this.guard = source;
        this.target = bounds;
    }
}
