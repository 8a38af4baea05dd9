package app.audio;

import android.media.MediaPlayer;

import java.util.ArrayList;

/**
 * When a clip finishes, releases its player and clears pendingPlayer.
 */
public final class ClipCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        ArrayList arrayList = AudioController.activePlayers;
        mediaPlayer.getClass();
        AudioController.releasePlayer(mediaPlayer);
        AudioController.ambiencePlayer = null;
    }
}
