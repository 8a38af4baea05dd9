/*
 * Holds a hash map, an ordered set and an ordered map; LazyValue calls the empty a() on any
 * replaced instance.
 */
package androidx.lifecycle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class a0_2 {
    public final HashMap a = new HashMap();
    public final LinkedHashSet b = new LinkedHashSet();
    public final LinkedHashMap c = new LinkedHashMap();

    public void a() {}
}
