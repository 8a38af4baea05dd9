package ui;

import android.content.DialogInterface;

import com.google.android.gms.internal.play_billing.n_2;

/**
 * Dialog owner: its dismiss listener and a channel filled with placeholder when first built.
 */
public final class ViewHost {
    /**
     * One instance shared by all hosts, so it is compared by identity.
     */
    public static final Object placeholder = new Object();
    public final DialogInterface.OnDismissListener dismissListener = new DialogDismissListener(this);
    /**
     * Starts null. ViewTask builds it when it is missing.
     */
    public n_2 channel;
}
