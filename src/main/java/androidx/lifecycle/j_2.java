/*
 * Observer callback that receives the owner and the event being dispatched.
 */
package androidx.lifecycle;

public interface j_2 {
    void a(k_2 owner, e event);
}
