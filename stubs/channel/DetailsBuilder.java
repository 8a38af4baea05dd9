// Stand-in for Flutter's MethodCall: a method name and its arguments.
package channel;

import java.util.Map;

public class DetailsBuilder {
    public final String method;
    public final Object arguments;

    public DetailsBuilder(String method, Object arguments) {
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
