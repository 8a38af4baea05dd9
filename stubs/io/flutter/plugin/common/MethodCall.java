// Stand-in for Flutter's MethodCall: a method name and its arguments.
package io.flutter.plugin.common;

import java.util.Map;

public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The value under key when the arguments are a Map, else null. */
    public Object argument(String key) {
        if (arguments instanceof Map) {
            return ((Map) arguments).get(key);
        }
        return null;
    }
}
