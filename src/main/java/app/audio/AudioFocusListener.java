package app.audio;

import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public final void onAudioFocusChange(int focusChange) {
        // Pauses all playback on transient loss (-2) or permanent loss (-1) of audio focus. Other
        // focus changes, including ducking and regain, are ignored.
        if (focusChange == -2 || focusChange == -1) {
            AudioController.pauseAll();
        }
    }
}
