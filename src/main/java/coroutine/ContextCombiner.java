package coroutine;

/**
 * The fold step used when adding one context to another; kind tells which step it is.
 */
public final class ContextCombiner {
    public final int kind;

    /**
     * kind is final, so one instance always performs the same step.
     */
    public ContextCombiner(int kind) {
        this.kind = kind;
    }
}
