package app.audio;

import android.content.Context;
import android.media.MediaPlayer;

import service.ServiceUtils;

/**
 * Completion listener shared by two players. Mode 0 clears effectPlayer, and any other mode clears
 * guidancePlayer. Both release the finished player and refresh the notification.
 */
public final class PlaybackCompletionHandler implements MediaPlayer.OnCompletionListener {
    public final int mode;
    public final Context context;

    public PlaybackCompletionHandler(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (mode) {
            case 0:
                // Releases the player before clearing the slot that refers to it.
                AudioController.releasePlayer(mediaPlayer);
                AudioController.effectPlayer = null;
                ServiceUtils.updateNotification(context);
                return;
            default:
                AudioController.releasePlayer(mediaPlayer);
                AudioController.guidancePlayer = null;
                ServiceUtils.updateNotification(context);
                return;
        }
    }
}
