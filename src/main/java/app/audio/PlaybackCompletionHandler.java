package app.audio;

import android.content.Context;
import android.media.MediaPlayer;

import service.ServiceUtils;

import com.alvora.onezen.AudioPlaybackService;

import java.util.ArrayList;

/**
 * Completion listener shared by two players. Mode 0 clears loopPlayer, and any other mode clears
 * currentPlayer. Both release the finished player and refresh the notification.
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
        int mode = this.mode;
        Context context = this.context;
        switch (mode) {
            case 0:
                ArrayList arrayList = AudioController.activePlayers;
                mediaPlayer.getClass();
                // Releases the player before clearing the slot that refers to it.
                AudioController.releasePlayer(mediaPlayer);
                AudioController.effectPlayer = null;
                AudioPlaybackService audioPlaybackService = AudioPlaybackService.currentService;
                ServiceUtils.updateNotification(context);
                return;
            default:
                ArrayList arrayList2 = AudioController.activePlayers;
                mediaPlayer.getClass();
                AudioController.releasePlayer(mediaPlayer);
                AudioController.backgroundPlayer = null;
                AudioPlaybackService audioPlaybackService2 = AudioPlaybackService.currentService;
                ServiceUtils.updateNotification(context);
                return;
        }
    }
}
