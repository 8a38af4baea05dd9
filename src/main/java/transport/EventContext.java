package transport;

import com.google.android.gms.internal.play_billing.n_2;

import priority.PriorityLevel;

/**
 * Where events go: the backend, its extras and the priority they are sent with.
 */
public final class EventContext {
    public final String backendName;
    public final Object extras;
    public final PriorityLevel priority;

    /**
     * Values are stored as given, and none is checked for null.
     */
    public EventContext(String backendName, Object extras, PriorityLevel priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    /**
     * Each call returns a new n_2, so callers never share one.
     */
    public static n_2 builder() {
        return new n_2(0);
    }
}
