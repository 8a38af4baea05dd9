package androidx.lifecycle;

import java.util.ArrayList;

/**
 * Lifecycle registry: the current state c and the observers added to it.
 */
public final class m_2 extends g_2 {
    public f_2 c = f_2.INITIALIZED;
    public final ArrayList observers = new ArrayList();

    @Override
    public void a(j_2 observer) {
        // An observer already added is not added twice.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void b(j_2 observer) {
        // a() keeps observers unique, so this removes the only entry; an unknown observer is
        // ignored.
        observers.remove(observer);
    }
}
