/*
 * Context with no elements: every key lookup returns null, and fold returns initial without
 * calling the combiner.
 */
package coroutine;

public final class EmptyExecutionContext implements ExecutionContext {
    public static final EmptyExecutionContext INSTANCE = new EmptyExecutionContext();

    @Override
    public Object get(Object key) {
        return null;
    }

    @Override
    public Object fold(Object initial, ContextCombiner operation) {
        return initial;
    }
}
