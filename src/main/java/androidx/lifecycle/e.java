/*
 * Lifecycle events, where a() maps each event to the state it leads to: ON_CREATE and ON_STOP give
 * CREATED, ON_START and ON_PAUSE give STARTED, ON_RESUME gives RESUMED, ON_DESTROY gives
 * DESTROYED. ON_ANY has no target state.
 */
package androidx.lifecycle;

public enum e {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_ANY;

    public static final c_2 Companion;

    static {
        c_2 companion = new c_2();
        Companion = companion;
    }

    public final f_2 a() {
        switch (this) {
            case ON_CREATE:
            case ON_STOP:
            return f_2.CREATED;
            case ON_START:
            case ON_PAUSE:
            return f_2.STARTED;
            case ON_RESUME:
            return f_2.RESUMED;
            case ON_DESTROY:
            return f_2.DESTROYED;
        }
        // Only ON_ANY reaches this throw.
        throw new IllegalArgumentException(this + " has no target state");
    }
}
