/*
 * Finds Throwable's public addSuppressed(Throwable) method by reflection, once, when the class is
 * loaded, and exposes it as a static field.
 */
package suppress;

import java.lang.reflect.Method;

import intrinsics.Comparisons;

public abstract class SuppressedExceptionMethods {
    public static final Method addSuppressedMethod;

    static {
        Method[] methods = Throwable.class.getMethods();
        Method found = null;
        for (Method method : methods) {
            if (Comparisons.equal(method.getName(), "addSuppressed")) {
                Class[] parameterTypes = method.getParameterTypes();
                // A method with any other parameter count yields null, which fails the type match,
                // so the search goes on.
                Object parameterType = parameterTypes.length == 1 ? parameterTypes[0] : null;
                if (Comparisons.equal(parameterType, Throwable.class)) {
                    found = method;
                    break;
                }
            }
        }
        // Stays null when no matching method is found, so callers must check it before invoking.
        addSuppressedMethod = found;
        // Looks up getSuppressed as well; the result is not kept.
        for (Method method : methods) {
            if (Comparisons.equal(method.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
