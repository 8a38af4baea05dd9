/*
 * Mutable int box, so a callback can change a shared count.
 */
package refs;

public final class Counter {
    public int count;
}
