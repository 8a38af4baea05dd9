package coroutine;

/**
 * A set of context elements looked up by key.
 */
public interface ExecutionContext {
    /**
     * Returns null when no element has that key, as the empty context does.
     */
    Object get(Object key);

    // Combines initial with each element in turn through operation.
    Object fold(Object initial, ContextCombiner operation);
}
