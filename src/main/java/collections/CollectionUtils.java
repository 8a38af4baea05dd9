package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import tuples.KeyValuePair;

public abstract class CollectionUtils {
    /** A map of the pairs in their given order; a later pair with the same key wins. */
    public static LinkedHashMap mapOf(KeyValuePair... pairs) {
        LinkedHashMap map = new LinkedHashMap(capacityFor(pairs.length));
        for (KeyValuePair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    /** A hash capacity that holds count entries without rehashing at the default load factor. */
    public static int capacityFor(int count) {
        // For 0 to 2 entries count + 1 suffices, e.g. 2 gives 3.
        if (count < 3) {
            return count + 1;
        }
        if (count < (1 << 30)) {
            // e.g. 12 gives (int) (16 + 1) = 17.
            return (int) (count / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    /** The size of a collection, else 10 as a first guess. */
    public static int size(Iterable iterable) {
        if (iterable instanceof Collection) {
            return ((Collection) iterable).size();
        }
        // 10 is only a sizing hint for a non-Collection; the real count may differ.
        return 10;
    }

    public static boolean addAll(Collection target, Iterable elements) {
        if (elements instanceof Collection) {
            return target.addAll((Collection) elements);
        }
        boolean changed = false;
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            // changed turns true when any add reports a change, as Collection.addAll does.
            if (target.add(it.next())) {
                changed = true;
            }
        }
        return changed;
    }

    public static List listOf(Object element) {
        ArrayList list = new ArrayList(1);
        list.add(element);
        return list;
    }
}
