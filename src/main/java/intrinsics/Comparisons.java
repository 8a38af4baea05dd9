/*
 * Null-aware equality: two nulls are equal, otherwise first's equals decides.
 */
package intrinsics;

public abstract class Comparisons {
    public static boolean equal(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
