/*
 * Immutable empty list: size is zero, every get throws IndexOutOfBoundsException naming the index,
 * and AbstractList makes add throw UnsupportedOperationException, so one INSTANCE can be shared.
 */
package lists;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * The shared empty list; it cannot be changed.
 */
public final class DefaultSource extends AbstractList implements RandomAccess {
    public static final DefaultSource INSTANCE = new DefaultSource();

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    @Override
    public int size() {
        return 0;
    }
}
