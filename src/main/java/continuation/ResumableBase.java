package continuation;

import coroutine.ExecutionContext;
import coroutine.Resumable;

/**
 * A resumable with its context; intercepted caches its dispatcher-wrapped form once built.
 */
public abstract class ResumableBase implements Resumable {
    public final ExecutionContext context;
    /**
     * Null until first built; once set it is reused instead of wrapping again.
     */
    public Resumable intercepted;

    public ResumableBase(ExecutionContext context) {
        this.context = context;
    }
}
