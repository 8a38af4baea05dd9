package kotlin.collections;

import functions.ValueHandler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Collection helpers: v copies to a list, w drops duplicates, u joins to a string.
 */
public final class a_2 {

    public static List v(Iterable items) {
        ArrayList list = new ArrayList();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    // Keeps the first occurrence of each element, in order.
    public static List w(Iterable items) {
        LinkedHashSet seen = new LinkedHashSet();
        for (Object item : items) {
            seen.add(item);
        }
        return new ArrayList(seen);
    }

    /**
     * Joins the items with separator between prefix and postfix, each item passed through
     * transform when there is one. Bits of mask mark arguments left at their default (1 separator
     * ", ", 2 prefix "", 4 postfix ""); a null prefix or postfix is empty too.
     */
    public static String u(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, ValueHandler transform, int mask) {
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        StringBuilder sb = new StringBuilder();
        if (prefix != null && (mask & 2) == 0) {
            sb.append(prefix);
        }
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            first = false;
            sb.append(transform != null ? transform.handle(item) : item);
        }
        if (postfix != null && (mask & 4) == 0) {
            sb.append(postfix);
        }
        return sb.toString();
    }
}
