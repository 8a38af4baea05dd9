package support;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;

import lambda.Descriptor;

import layout.LayoutConsumer;

/**
 * Backs a java.util.function.Consumer proxy: accept goes to consumer with the value cast to the
 * descriptor's type. equals is identity of the proxy, so the same proxy can be found again to
 * remove it.
 */
public final class ConsumerHandler implements InvocationHandler {
    public final Descriptor descriptor;
    public final LayoutConsumer consumer;

    public ConsumerHandler(Descriptor descriptor, LayoutConsumer consumer) {
        this.descriptor = descriptor;
        this.consumer = consumer;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        // Methods with no parameters may get null args, so null counts as zero arguments.
        int count = args == null ? 0 : args.length;
        if (name.equals("accept") && count == 1) {
            // A value of the wrong type throws ClassCastException here instead of reaching
            // consumer.
            consumer.accept(descriptor.type.cast(args[0]));
            return null;
        }
        if (name.equals("equals") && count == 1) {
            // Identity, not consumer equality: two proxies over one consumer are unequal but share
            // a hashCode.
            return proxy == args[0];
        }
        if (name.equals("hashCode") && count == 0) {
            return consumer.hashCode();
        }
        if (name.equals("toString") && count == 0) {
            return consumer.toString();
        }
        throw new UnsupportedOperationException("Unexpected method call object:" + proxy + ", method: " + method + ", args: " + Arrays.toString(args));
    }
}
