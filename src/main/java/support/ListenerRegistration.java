package support;

import java.lang.reflect.Method;

/**
 * A listener added to extensions, with the method that removes it again.
 */
public final class ListenerRegistration {
    public final Method removeMethod;
    public final Object extensions;
    public final Object listener;

    /**
     * Keeps listener and extensions together so removeMethod can undo this same add.
     */
    public ListenerRegistration(Method removeMethod, Object extensions, Object listener) {
        this.removeMethod = removeMethod;
        this.extensions = extensions;
        this.listener = listener;
    }
}
