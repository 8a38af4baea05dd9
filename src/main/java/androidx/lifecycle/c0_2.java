/*
 * Supplies an s_2 whose d field LazyValue reads as a LinkedHashMap.
 */
package androidx.lifecycle;

public interface c0_2 {
    s_2 d();
}
