package tasks;

import java.util.concurrent.Executor;

import result.TaskResult;

/**
 * Runs on executor once a task completes; this base does nothing and subclasses override
 * onComplete.
 */
public class CompletionListener {
    public final Object lock = new Object();
    public Executor executor;

    /**
     * Empty here, so a plain CompletionListener completes without any action.
     */
    public void onComplete(TaskResult task) {}
}
