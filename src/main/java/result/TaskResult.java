package result;

import app.util.Restarter;

/**
 * A task's outcome: complete and value are set once under lock, then listeners (a Restarter
 * queue) are drained.
 */
public final class TaskResult {
    public final Object lock = new Object();
    public final Object listeners = new Restarter();
    public boolean complete;
    public Object value;

    public void checkNotComplete() {
        // Completing twice throws, so check under lock before setting complete and value.
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
