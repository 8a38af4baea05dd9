/*
 * Reaches a window-extensions object only through reflection, resolving
 * java.util.function.Consumer with the given class loader. A Proxy that implements Consumer sends
 * each call to a ConsumerHandler built from the descriptor and consumer.
 * addWindowLayoutInfoListener(Activity, Consumer) is called on the extensions object. The returned
 * ListenerRegistration holds removeWindowLayoutInfoListener, the extensions object and this same
 * proxy, so removal passes the proxy that was added.
 */
package app.window;

import android.app.Activity;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import lambda.Descriptor;

import layout.LayoutConsumer;

import support.ConsumerHandler;
import support.ListenerRegistration;

public final class WindowLayoutBridge {
    /**
     * Used both to resolve Consumer and to define the proxy, so Consumer must be visible through
     * it.
     */
    public final ClassLoader loader;

    public WindowLayoutBridge(ClassLoader loader) {
        this.loader = loader;
    }

    public ListenerRegistration addLayoutListener(Object extensions, Descriptor descriptor, Activity activity, LayoutConsumer consumer) {
        try {
            Object[] args = new Object[2];
            args[0] = activity;
            ConsumerHandler handler = new ConsumerHandler(descriptor, consumer);
            Class[] addParams = new Class[2];
            addParams[0] = Activity.class;
            Class[] ifs = new Class[1];
            ClassLoader loader = this.loader;
            (ifs[0] = loader.loadClass("java.util.function.Consumer")).getClass();
            // Proxy implementing Consumer that forwards layout updates to the handler
            Object proxy = Proxy.newProxyInstance(loader, ifs, handler);
            proxy.getClass();
            Class extensionsClass = extensions.getClass();
            (addParams[1] = loader.loadClass("java.util.function.Consumer")).getClass();
            args[1] = proxy;
            // Lookup or invocation failures, InvocationTargetException included, propagate
            // unwrapped through sneakyThrow.
            extensionsClass.getMethod("addWindowLayoutInfoListener", addParams).invoke(extensions, args);
            Class removeOwner = extensions.getClass();
            Class consumerClass = loader.loadClass("java.util.function.Consumer");
            consumerClass.getClass();
            Method method = removeOwner.getMethod("removeWindowLayoutInfoListener", consumerClass);
            return new ListenerRegistration(method, extensions, proxy);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
