/*
 * States in rising order; enum compareTo uses this declaration order.
 */
package androidx.lifecycle;

public enum f_2 {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED;
}
