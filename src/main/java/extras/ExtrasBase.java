package extras;

import java.util.LinkedHashMap;

/**
 * Creation extras: values stored by key object.
 */
public abstract class ExtrasBase {
    /**
     * Insertion order is kept, so copies list extras in the order they were put.
     */
    public final LinkedHashMap map = new LinkedHashMap();
}
