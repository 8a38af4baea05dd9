package factory;

/**
 * One class in several roles; tag tells which one an instance plays.
 */
public final class TaggedFactory {
    public final int tag;

    /**
     * tag is final, so an instance never changes role after construction.
     */
    public TaggedFactory(int tag) {
        this.tag = tag;
    }
}
