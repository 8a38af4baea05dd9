package coroutine;

/**
 * There is no equals override, so look up with INTERCEPTOR itself.
 */
public final class InterceptorKeys {
    // Key of the dispatcher element in an ExecutionContext.
    public static final InterceptorKeys INTERCEPTOR = new InterceptorKeys();
}
