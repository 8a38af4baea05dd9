package lambda;

/**
 * Describes a class: values handed on as that class are cast through type.
 */
public final class Descriptor {
    public final Class type;

    /**
     * type.cast throws ClassCastException for a value of another class; null passes.
     */
    public Descriptor(Class type) {
        this.type = type;
    }
}
