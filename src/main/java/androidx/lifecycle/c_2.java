package androidx.lifecycle;

/**
 * Companion object of the event enum e; it holds no state.
 */
public final class c_2 {
}
