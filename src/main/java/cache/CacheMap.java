/*
 * Insertion-ordered map whose constructor only presizes the table with initialCapacity.
 */
package cache;

import java.util.LinkedHashMap;

public final class CacheMap extends LinkedHashMap {
    public CacheMap(int initialCapacity) {
        super(initialCapacity);
    }
}
