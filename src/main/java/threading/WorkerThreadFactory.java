package threading;

import java.util.concurrent.ThreadFactory;

/**
 * Names each new thread "flutter-worker-" with the next index, starting at threadIndex.
 */
public final class WorkerThreadFactory implements ThreadFactory {
    public int threadIndex;

    /**
     * Synchronized so concurrent callers never share an index. Starting at 0, names run
     * flutter-worker-0, flutter-worker-1 and so on.
     */
    @Override
    public synchronized Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("flutter-worker-" + threadIndex++);
        return thread;
    }
}
