/*
 * Declares two abstract operations, a and b, each taking a j_2 observer.
 */
package androidx.lifecycle;

public abstract class g_2 {
    public abstract void a(j_2 observer);

    public abstract void b(j_2 observer);
}
