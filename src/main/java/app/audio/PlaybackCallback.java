package app.audio;

import android.content.Context;
import android.media.MediaPlayer;

import service.ServiceUtils;

import com.alvora.onezen.AudioPlaybackService;

import functions.Supplier;

import runtime.UnitValue;

/**
 * Deferred callback for a player. Mode 0 takes a Context and mode 1 takes a Context. Any other
 * mode takes a Supplier that runs after the player is released. It always returns UnitValue.
 */
public final class PlaybackCallback implements Supplier {
    public final int mode;
    public final MediaPlayer player;
    public final Object payload;

    public PlaybackCallback(MediaPlayer mediaPlayer, Object payload, int mode) {
        this.mode = mode;
        this.player = mediaPlayer;
        this.payload = payload;
    }

    @Override
    public final Object get() {
        int mode = this.mode;
        UnitValue unitValue = UnitValue.INSTANCE;
        Object payload = this.payload;
        MediaPlayer mediaPlayer = this.player;
        switch (mode) {
            case 0:
                Context context = (Context) payload;
                // Clears currentPlayer only when it is still this player, so a newer current
                // player is kept.
                if (AudioController.backgroundPlayer == mediaPlayer) {
                    AudioController.backgroundPlayer = null;
                }
                AudioPlaybackService audioPlaybackService = AudioPlaybackService.currentService;
                ServiceUtils.updateNotification(context);
                break;
            case 1:
                Context context2 = (Context) payload;
                AudioController.activePlayers.remove(mediaPlayer);
                AudioPlaybackService audioPlaybackService2 = AudioPlaybackService.currentService;
                ServiceUtils.updateNotification(context2);
                break;
            default:
                Supplier supplier = (Supplier) payload;
                AudioController.releasePlayer(mediaPlayer);
                supplier.get();
                break;
        }
        return unitValue;
    }
}
