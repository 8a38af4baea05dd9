// Stand-in for the Play Billing library: a plain constant holder.
package com.google.android.gms.internal.play_billing;

public final class s_2 {
}
