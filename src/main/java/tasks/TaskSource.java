/*
 * Owns one new TaskResult, whose complete flag starts false.
 */
package tasks;

import result.TaskResult;

public final class TaskSource {
    public final TaskResult task = new TaskResult();
}
