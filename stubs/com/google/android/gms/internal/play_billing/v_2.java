// Stand-in for the Play Billing library: its immutable list helper.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class v_2 {
    /** An unmodifiable copy of list. */
    public static List j(List list) {
        return Collections.unmodifiableList(new ArrayList(list));
    }
}
