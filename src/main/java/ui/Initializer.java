/*
 * Constructs a CacheMap with argument 0 when the class is first initialized, without keeping it.
 */
package ui;

import cache.CacheMap;

public final class Initializer {

    static {
        new CacheMap(0);
    }
}
