package androidx.lifecycle;

import java.util.LinkedHashMap;

/**
 * Model store: d is the map from key to stored model.
 */
public final class s_2 {
    /**
     * Typed as Object, so callers cast it; LinkedHashMap keeps models in insertion order.
     */
    public final Object d = new LinkedHashMap();
}
