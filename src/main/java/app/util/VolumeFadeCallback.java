package app.util;

import android.media.MediaPlayer;

import app.audio.AudioController;

import functions.Supplier;

import runtime.UnitValue;

/**
 * Runs after a preview has faded out and been released: clears the preview slot only when it
 * still holds this player, so a newer preview is kept.
 */
public final class VolumeFadeCallback implements Supplier {
    public final int kind;
    public final MediaPlayer player;

    public VolumeFadeCallback(int kind, MediaPlayer player) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final Object get() {
        // Compared by identity, so a preview started after this fade is a different player and is
        // kept.
        if (AudioController.previewPlayer == player) {
            AudioController.previewPlayer = null;
        }
        return UnitValue.INSTANCE;
    }
}
