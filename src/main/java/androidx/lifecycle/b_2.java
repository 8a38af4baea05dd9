/*
 * Supplies an ExtrasBase that LazyValue uses in place of EmptyExtras.
 */
package androidx.lifecycle;

import extras.ExtrasBase;

public interface b_2 {
    ExtrasBase a();
}
