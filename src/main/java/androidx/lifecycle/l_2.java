package androidx.lifecycle;

public final class l_2 {
    public f_2 a;
    public j_2 b;

    /**
     * For example, at RESUMED an ON_PAUSE dispatches at STARTED and ends STARTED. At CREATED an
     * ON_START dispatches at CREATED, then moves to STARTED. A null state throws.
     */
    public final void a(k_2 owner, e event) {
        f_2 targetState = event.a();
        f_2 currentState = this.a;
        currentState.getClass();
        // Dispatch while holding the lower of both states, then settle on the event's target state
        this.a = targetState.compareTo(currentState) < 0 ? targetState : currentState;
        this.b.a(owner, event);
        this.a = targetState;
    }
}
