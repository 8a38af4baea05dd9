/*
 * Cancel listener bound to a ViewHost; onCancel ignores its dialog and does nothing.
 */
package ui;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final ViewHost owner;

    @Override
    public final void onCancel(DialogInterface dialog) {}

    public DialogCancelListener(ViewHost owner) {
        this.owner = owner;
    }
}
