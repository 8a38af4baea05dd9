/*
 * Dismiss listener bound to a ViewHost; onDismiss ignores its dialog and does nothing.
 */
package ui;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final ViewHost owner;

    @Override
    public final void onDismiss(DialogInterface dialog) {}

    public DialogDismissListener(ViewHost owner) {
        this.owner = owner;
    }
}
