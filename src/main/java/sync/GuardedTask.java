package sync;

/**
 * Work run while a guard is held.
 */
public interface GuardedTask {
    /**
     * Return type is Object, so callers cast the result to what they expect.
     */
    Object execute();
}
