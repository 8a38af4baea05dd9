/*
 * Owner type that exposes an m_2 and is passed to j_2 callbacks.
 */
package androidx.lifecycle;

public interface k_2 {
    m_2 e();
}
