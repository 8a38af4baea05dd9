/*
 * Runs, as a Supplier, the cleanup chosen by mode once a player is done, and returns UnitValue.
 * Modes 0 and 1 treat payload as a Context for the notification refresh: the first clears
 * guidancePlayer and the second removes the player from playlistPlayers. Every other mode releases
 * the player and then calls payload as a Supplier.
 */
package app.audio;

import android.content.Context;
import android.media.MediaPlayer;

import service.ServiceUtils;

import functions.Supplier;

import runtime.UnitValue;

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
        switch (mode) {
            case 0:
                // Clears guidancePlayer only when it is still this player, so a newer guidance
                // player is kept.
                if (AudioController.guidancePlayer == player) {
                    AudioController.guidancePlayer = null;
                }
                ServiceUtils.updateNotification((Context) payload);
                break;
            case 1:
                AudioController.playlistPlayers.remove(player);
                ServiceUtils.updateNotification((Context) payload);
                break;
            default:
                // The player is released before the supplier is called, so the follow-up runs only
                // after this player is freed.
                Supplier supplier = (Supplier) payload;
                AudioController.releasePlayer(player);
                supplier.get();
                break;
        }
        return UnitValue.INSTANCE;
    }
}
