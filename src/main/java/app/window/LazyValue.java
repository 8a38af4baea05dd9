/*
 * Acts as a Supplier whose get() runs one of three computations picked by kind, with payload as
 * the input. Kind 0 checks through the bridge's class loader that
 * WindowExtensionsProvider.getWindowExtensions is public and returns WindowExtensions. Kind 1
 * finds or creates the a0_2 kept under a fixed key in an owner's store. Any other kind packs a
 * Version into one BigInteger. Every Throwable, checked ones included, is rethrown unwrapped
 * through sneakyThrow.
 */
package app.window;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.b0_2;
import androidx.lifecycle.b_2;
import androidx.lifecycle.c0_2;
import androidx.lifecycle.s_2;

import extras.EmptyExtras;
import extras.ExtrasBase;
import extras.MutableExtras;

import functions.Supplier;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.util.LinkedHashMap;

import lambda.FunctionBase;

import support.Version;

public final class LazyValue extends FunctionBase implements Supplier {
    /**
     * Picks the branch in get(); payload must have the type that branch casts to, or get() throws
     * ClassCastException.
     */
    public final int kind;
    public final Object payload;

    public LazyValue(int kind, Object payload) {
        super(0);
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object get() {
        try {
            switch (this.kind) {
                case 0: {
                    WindowLayoutBridge bridge = (WindowLayoutBridge) this.payload;
                    Class<?> provider = bridge.loader.loadClass("androidx.window.extensions.WindowExtensionsProvider");
                    provider.getClass();
                    Method windowExtensions = provider.getDeclaredMethod("getWindowExtensions", (Class<?>[]) null);
                    Class<?> extensions = bridge.loader.loadClass("androidx.window.extensions.WindowExtensions");
                    extensions.getClass();
                    windowExtensions.getClass();
                    // A missing class or method throws from the lookups above, and that exception
                    // propagates unwrapped; get() does not return false for it.
                    return windowExtensions.getReturnType().equals(extensions) && Modifier.isPublic(windowExtensions.getModifiers());
                }
                case 1: {
                    c0_2 owner = (c0_2) this.payload;
                    s_2 store = owner.d();
                    ExtrasBase defaultCreationExtras;
                    // Owners that implement b_2 supply their own extras; all other owners use
                    // EmptyExtras.
                    if (owner instanceof b_2) {
                        defaultCreationExtras = ((b_2) owner).a();
                    } else {
                        defaultCreationExtras = EmptyExtras.INSTANCE;
                    }
                    store.getClass();
                    defaultCreationExtras.getClass();
                    Class<a0_2> registryClass = a0_2.class;
                    LinkedHashMap models = (LinkedHashMap) store.d;
                    a0_2 result = (a0_2) models.get("androidx.lifecycle.internal.SavedStateHandlesVM");
                    // isInstance is false for null, so a missing entry and an entry of another
                    // type both lead to a new a0_2 being created.
                    if (registryClass.isInstance(result)) {
                        result.getClass();
                    } else {
                        ExtrasBase extras = new MutableExtras(defaultCreationExtras);
                        b0_2 keyEntry = b0_2.b;
                        extras.map.put(keyEntry, "androidx.lifecycle.internal.SavedStateHandlesVM");
                        try {
                            result = new a0_2();
                        } catch (AbstractMethodError e) {
                            throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
                        }
                        // If put replaced an existing entry, a() is called on the replaced object.
                        a0_2 previous = (a0_2) models.put("androidx.lifecycle.internal.SavedStateHandlesVM", result);
                        if (previous != null) {
                            previous.a();
                        }
                    }
                    return result;
                }
                default: {
                    Version version = (Version) this.payload;
                    // Places major, minor and patch in 32-bit slots, so 1.2.3 gives (1 << 64) | (2
                    // << 32) | 3.
                    return BigInteger.valueOf(version.major).shiftLeft(32).or(BigInteger.valueOf(version.minor)).shiftLeft(32)
                            .or(BigInteger.valueOf(version.patch));
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
