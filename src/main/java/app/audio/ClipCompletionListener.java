package app.audio;

import android.media.MediaPlayer;

/**
 * When a clip finishes, releases its player and clears previewPlayer.
 */
public final class ClipCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        AudioController.releasePlayer(mediaPlayer);
        AudioController.previewPlayer = null;
    }
}
