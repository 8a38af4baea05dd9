/*
 * Wraps a ScopedProviderSource so that its value is computed at most once, then cached and shared
 * across threads. create returns a wrapper whose instance holds the UNINITIALIZED sentinel. The
 * first get call, under the object's lock, asks the delegate, stores the result and drops the
 * delegate reference.
 */
package provider;

import javax.inject.Provider;

public final class ScopedProvider implements Provider {
    /**
     * Compared by identity, so a delegate that returns null still has that null cached and is not
     * asked again.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile ScopedProviderSource delegate;
    public volatile Object instance;

    public static Provider create(ScopedProviderSource delegate) {
        if ((Object) delegate instanceof ScopedProvider) {
            return delegate;
        }
        ScopedProvider provider = new ScopedProvider();
        provider.instance = UNINITIALIZED;
        provider.delegate = delegate;
        return provider;
    }

    // Double-checked lazy initialization: the delegate is asked once and then released.
    @Override
    public final Object get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    // The lock is reentrant, so the delegate can call back into this get on the
                    // same thread; such a nested call would already have stored a value here.
                    Object existing = instance;
                    if (existing != UNINITIALIZED && existing != result) {
                        throw new IllegalStateException(
                                "Scoped provider was invoked recursively returning different results: "
                                        + existing + " & " + result + ". This is likely due to a circular dependency.");
                    }
                    instance = result;
                    // The delegate is never read again once instance holds a real value, so
                    // dropping it lets it be collected.
                    delegate = null;
                }
            }
        }
        return result;
    }
}
