package androidx.lifecycle;

/**
 * Key object: b is the creation-extras key under which the model's key string is stored.
 */
public final class b0_2 {
    /**
     * There is no equals override, so lookups match only this same instance.
     */
    public static final b0_2 b = new b0_2();
}
