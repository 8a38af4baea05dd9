// Stand-in for the Play Billing library: the empty purchase list.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class a0_2 {
    public static final List f = Collections.emptyList();
}
