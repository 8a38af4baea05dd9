package app.audio;

import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public final void onAudioFocusChange(int focusChange) {
        // Pauses all playback on transient or permanent loss of audio focus. Other focus changes,
        // including ducking and regain, are ignored.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            AudioController.pauseAll();
        }
    }
}
