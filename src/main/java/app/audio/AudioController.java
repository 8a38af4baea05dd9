/*
 * Plays the app's audio assets through static MediaPlayer slots that all share one base volume,
 * one mute flag and one audio-focus listener. createPlayer opens an asset from the configured
 * audio directory and prepares it at volume zero. The play methods then release whatever held the
 * slot, request focus, start the new player, fade it up, and start the service. Each fade runs as
 * a task posted on the main looper and is registered per player, so a later fade, a release or
 * applyVolume cancels it first. The last volume set on each player is kept so that fadeOut can
 * start from it.
 */
package app.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import loader.EngineLoader;
import app.util2.StreamWriter;
import text.StringUtils;
import service.ServiceUtils;
import common.StreamCloser;
import ui.KeyEventDispatcher;
import functions.Supplier;
import refs.Counter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Static owner of every MediaPlayer the app plays: playlist tracks in playlistPlayers, plus single
 * guidance, preview and effect slots. Each player has at most one pending fade in pendingFades
 * and its last applied volume in playerVolumes.
 */
public abstract class AudioController {
    public static final ArrayList playlistPlayers;
    public static MediaPlayer guidancePlayer;
    public static MediaPlayer previewPlayer;
    public static MediaPlayer effectPlayer;
    /**
     * Set only by setBaseVolume, so it holds the mute flag of the most recent play or volume call.
     */
    public static boolean muted;
    /**
     * Filled lazily by requestFocus; while it is still null, releaseAll skips abandoning focus.
     */
    public static AudioManager audioManager;
    public static final Handler mainHandler;
    public static final LinkedHashMap pendingFades;
    public static final LinkedHashMap playerVolumes;
    /**
     * Always stored through StreamCloser.clamp in setBaseVolume; it starts at 1.0 until the first
     * call.
     */
    public static float baseVolume;
    public static final AudioFocusListener audioFocusListener;

    // static init
    static {
        playlistPlayers = new ArrayList();
        mainHandler = new Handler(Looper.getMainLooper());
        pendingFades = new LinkedHashMap();
        playerVolumes = new LinkedHashMap();
        baseVolume = 1.0f;
        audioFocusListener = new AudioFocusListener();
    }

    /**
     * Returns a prepared, silent player and never a half-built one: on any failure the player is
     * released and the original exception is rethrown unchanged.
     */
    public static MediaPlayer createPlayer(Context context, String assetName, boolean looping) throws FileNotFoundException {
        MediaPlayer player = null;
        try {
            Context appContext = context.getApplicationContext();
            // The audio directory comes from the EngineLoader held in the KeyEventDispatcher
            // singleton's channel field, and assetName is resolved beneath it.
            EngineLoader config = (EngineLoader) KeyEventDispatcher.getInstance().channel;
            String basePath = (String) config.audioDir.directory;
            String assetPath = basePath + File.separator + assetName;
            player = new MediaPlayer();
            // A partial wake lock keeps the CPU running while the player plays with the screen
            // off.
            player.setWakeMode(appContext, PowerManager.PARTIAL_WAKE_LOCK);
            try {
                // openFd works only for assets stored uncompressed and throws an IOException
                // otherwise, which sends control to the copy fallback below.
                AssetFileDescriptor afd = appContext.getAssets().openFd(assetPath);
                try {
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } catch (Throwable err) {
                    // Closes the descriptor, adding any close failure to err as suppressed, then
                    // rethrows; an IOException from setDataSource also lands in the fallback.
                    StreamCloser.closeSuppressed(afd, err);
                    throw err;
                }
                afd.close();
            } catch (IOException ex) {
                // Fall back to copying the asset into the cache directory
                File tempDir = appContext.getCacheDir();
                // The cache file name depends only on the asset name, so playing the same asset
                // again overwrites the same file.
                int hash = assetName.hashCode();
                String prefix = "onezen_audio_";
                String tempName = StreamWriter.appendInt(prefix, hash);
                File tempFile = new File(tempDir, tempName);
                AssetManager assetMgr = appContext.getAssets();
                InputStream is = assetMgr.open(assetPath);
                try {
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    try {
                        byte[] buf = new byte[8192];
                        int read = is.read(buf);
                        // read returns -1 at end of stream, so the loop copies whole 8192-byte
                        // chunks until then.
                        while (read >= 0) {
                            fos.write(buf, 0, read);
                            read = is.read(buf);
                        }
                    } catch (Throwable err) {
                        StreamCloser.closeSuppressed(fos, err);
                        throw err;
                    }
                    fos.close();
                } catch (Throwable err) {
                    StreamCloser.closeSuppressed(is, err);
                    throw err;
                }
                is.close();
                // Both streams are closed by this point, so the file is complete before the player
                // reads it.
                player.setDataSource(tempFile.getAbsolutePath());
            }
            player.setLooping(looping);
            // Starting at zero lets every caller fade up from silence, and it also stores 0 in
            // playerVolumes.
            setPlayerVolume(player, 0.0f);
            // prepare is synchronous and blocks the calling thread until the data source is ready.
            player.prepare();
            return player;
        } catch (Throwable thrown) {
            // A player that was made but could not be prepared is released before the failure
            // goes on.
            if (player != null) releasePlayer(player);
            // sneakyThrow never returns; writing throw here only satisfies the compiler, and the
            // caught Throwable goes out as it was, checked or not.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Fades from the last recorded volume, or from 1.0 when none is recorded (for example after
     * setVolume failed), down to 0. onComplete is wrapped in a mode-2 PlaybackCallback that
     * fadeVolume hands on.
     */
    public static void fadeOut(MediaPlayer player, long duration, Supplier onComplete) {
        float currentVol = 1.0f;
        Float stored = (Float) playerVolumes.get(player);
        if (stored != null) {
            currentVol = stored.floatValue();
        }
        PlaybackCallback callback = new PlaybackCallback(player, onComplete, 2);
        fadeVolume(player, currentVol, 0.0f, duration, callback);
    }

    /**
     * Counts a player as present, not as audible: paused players still return true, and
     * previewPlayer is not consulted.
     */
    public static boolean isPlaying() {
        if (!playlistPlayers.isEmpty()) return true;
        if (guidancePlayer != null) return true;
        if (effectPlayer != null) return true;
        return false;
    }

    public static void pauseAll() {
        // Iterates over a snapshot so that changes to playlistPlayers during the loop cannot break
        // iteration.
        ArrayList copy = new ArrayList(playlistPlayers);
        for (Object obj : copy) {
            MediaPlayer p = (MediaPlayer) obj;
            if (p.isPlaying()) {
                p.pause();
            }
        }
        if (guidancePlayer != null && guidancePlayer.isPlaying()) {
            guidancePlayer.pause();
        }
        if (previewPlayer != null && previewPlayer.isPlaying()) {
            previewPlayer.pause();
        }
        if (effectPlayer != null && effectPlayer.isPlaying()) {
            effectPlayer.pause();
        }
    }

    /**
     * The call order matters: the volume is stored first, then any running playlist is released at
     * once and the service stopped, so an empty list ends with silence and no service.
     */
    public static void playPlaylist(Context context, List tracks, float volume, boolean muted) throws FileNotFoundException {
        setBaseVolume(volume, muted);
        stopPlaylist(context, true);
        if (tracks.isEmpty()) return;

        requestFocus(context);
        int count = tracks.size();
        float target = 0.0f;
        // Each track gets base / sqrt(count) so the mix stays near the base level. For example,
        // base 0.8 with 4 tracks gives 0.4 each. Muted playback targets zero.
        if (count > 0) {
            if (!muted) target = baseVolume;
            if (count != 1) {
                // One track keeps the full base volume; only two or more are divided by the square
                // root of the count.
                target = StreamCloser.clamp((float) (target / Math.sqrt(count)));
            }
        }

        for (Object trackObj : tracks) {
            String track = (String) trackObj;
            // Each track loops. If one create fails, the exception escapes, and the tracks already
            // added stay in playlistPlayers and keep playing.
            MediaPlayer player = createPlayer(context, track, true);
            playlistPlayers.add(player);
            player.start();
            // Each track ramps over 850 ms. With 35 ms steps that is 24 frames 35 ms apart, as
            // traced in fadeVolume.
            fadeVolume(player, 0.0f, target, 850L, null);
        }

        ServiceUtils.startService(context);
    }

    /**
     * Replaces any current effect with a one-shot player that fades in over 160 ms. A completion
     * handler with mode 0 is attached before start.
     */
    public static void playEffect(Context context, String assetName, float volume, boolean muted) throws FileNotFoundException {
        setBaseVolume(volume, muted);
        requestFocus(context);

        MediaPlayer existing = effectPlayer;
        if (existing != null) {
            releasePlayer(existing);
        }
        // Cleared before the new player is made, so a failed create leaves no released player here.
        effectPlayer = null;

        MediaPlayer player = createPlayer(context, assetName, false);
        player.setOnCompletionListener(new PlaybackCompletionHandler(context, 0));
        player.start();
        float target = muted ? 0.0f : baseVolume;
        fadeVolume(player, 0.0f, target, 160L, null);
        // Stored only after start and fade succeed, so the slot never holds a player that failed
        // to start.
        effectPlayer = player;

        ServiceUtils.startService(context);
    }

    /**
     * Works like playEffect with mode 1 and a 300 ms fade, except that a null or empty name only
     * clears the slot and never requests focus.
     */
    public static void playGuidance(Context context, String assetName, float volume, boolean muted) throws FileNotFoundException {
        setBaseVolume(volume, muted);

        MediaPlayer existing = guidancePlayer;
        if (existing != null) {
            releasePlayer(existing);
        }
        // The slot is cleared before the name check, so a null or empty name leaves no guidance
        // player and stops the service.
        guidancePlayer = null;

        if (assetName == null || StringUtils.isEmpty(assetName)) {
            ServiceUtils.stopService(context);
            return;
        }

        requestFocus(context);
        MediaPlayer player = createPlayer(context, assetName, false);
        player.setOnCompletionListener(new PlaybackCompletionHandler(context, 1));
        player.start();
        float target = muted ? 0.0f : baseVolume;
        fadeVolume(player, 0.0f, target, 300L, null);
        guidancePlayer = player;

        ServiceUtils.startService(context);
    }

    public static void releaseAll() {
        // Releases every track, then clears the list once, so there is no removal during
        // iteration.
        for (Object obj : playlistPlayers) {
            MediaPlayer p = (MediaPlayer) obj;
            releasePlayer(p);
        }
        playlistPlayers.clear();
        if (guidancePlayer != null) releasePlayer(guidancePlayer);
        guidancePlayer = null;
        if (previewPlayer != null) releasePlayer(previewPlayer);
        previewPlayer = null;
        if (effectPlayer != null) releasePlayer(effectPlayer);
        effectPlayer = null;
        // Focus is abandoned only if requestFocus ever obtained a manager.
        if (audioManager == null) return;
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * Cancels this player's pending fade before releasing it, so a posted fade step never touches
     * a released player. An IllegalStateException from release is swallowed.
     */
    public static void releasePlayer(MediaPlayer player) {
        Runnable task = (Runnable) pendingFades.remove(player);
        if (task != null) {
            mainHandler.removeCallbacks(task);
        }
        playerVolumes.remove(player);
        try {
            player.release();
        } catch (IllegalStateException ex) {
            // ignore
        }
    }

    /**
     * The AudioManager comes from the application context and is cached, and each call requests
     * full focus on the music stream with the shared listener. The grant result is not checked.
     */
    public static void requestFocus(Context context) {
        AudioManager mgr = audioManager;
        if (mgr == null) {
            mgr = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager = mgr;
        }
        mgr.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public static void fadeVolume(MediaPlayer player, float from, float to, long duration, PlaybackCallback callback) {
        // Removing any earlier task first keeps at most one running fade per player.
        Runnable task = (Runnable) pendingFades.remove(player);
        if (task != null) {
            mainHandler.removeCallbacks(task);
        }
        // A zero or negative duration jumps straight to the target and runs the callback
        // synchronously, on the caller's thread.
        if (duration <= 0) {
            setPlayerVolume(player, to);
            if (callback != null) {
                callback.get();
                return;
            }
            return;
        }
        // Steps are about 35 ms apart: 850 ms gives 24 frames at 35 ms, 300 ms gives 8 at 37 ms,
        // and 20 ms gives 1 frame at 20 ms.
        int frames = Math.max(1, (int) (duration / 35L));
        long interval = Math.max(1L, duration / frames);
        Counter counter = new Counter();
        // Sets the start level at once, so the first step posted interval ms later moves on from a
        // known volume.
        setPlayerVolume(player, from);
        VolumeFadeTask fadeTask = new VolumeFadeTask(counter, frames, from, to, player, interval, callback);
        // Registered before posting, so a cancel that happens before the first step still finds
        // and removes it.
        pendingFades.put(player, fadeTask);
        mainHandler.postDelayed(fadeTask, interval);
    }

    /**
     * On success it records the clamped value for fadeOut. If setVolume throws
     * IllegalStateException, the entry is dropped instead.
     */
    public static void setPlayerVolume(MediaPlayer player, float volume) {
        float clamped = StreamCloser.clamp(volume);
        try {
            player.setVolume(clamped, clamped);
            playerVolumes.put(player, clamped);
        } catch (IllegalStateException ex) {
            playerVolumes.remove(player);
        }
    }

    public static void stopPlaylist(Context context, boolean instant) {
        // The snapshot lets releasePlayer or fade callbacks change playlistPlayers without
        // breaking these loops.
        ArrayList copy = new ArrayList(playlistPlayers);
        if (playlistPlayers.isEmpty()) {
            ServiceUtils.stopService(context);
            return;
        }
        if (instant) {
            Iterator it = copy.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                MediaPlayer p = (MediaPlayer) obj;
                releasePlayer(p);
            }
            playlistPlayers.clear();
            ServiceUtils.stopService(context);
        } else {
            // A gradual stop starts a 750 ms fade-out per track, each with a mode-1
            // PlaybackCallback. This branch itself neither clears playlistPlayers nor stops the
            // service.
            Iterator it = copy.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                MediaPlayer p = (MediaPlayer) obj;
                PlaybackCallback callback = new PlaybackCallback(p, context, 1);
                fadeOut(p, 750L, callback);
            }
        }
    }

    /**
     * Applies a new volume at once: it cancels every pending fade, on tracks and filled slots
     * alike, so no running fade can later overwrite the value set here.
     */
    public static void applyVolume(float volume, boolean muted) {
        setBaseVolume(volume, muted);
        MediaPlayer[] all = new MediaPlayer[]{guidancePlayer, previewPlayer, effectPlayer};
        ArrayList singles = new ArrayList();
        int i = 0;
        while (i < 3) {
            MediaPlayer p = all[i];
            i++;
            if (p != null) singles.add(p);
        }
        Iterator mainIt = playlistPlayers.iterator();
        while (mainIt.hasNext()) {
            Object obj = mainIt.next();
            MediaPlayer p = (MediaPlayer) obj;
            Runnable task = (Runnable) pendingFades.remove(p);
            if (task != null) {
                mainHandler.removeCallbacks(task);
            }
        }
        Iterator singleIt = singles.iterator();
        while (singleIt.hasNext()) {
            Object obj = singleIt.next();
            MediaPlayer p = (MediaPlayer) obj;
            Runnable task = (Runnable) pendingFades.remove(p);
            if (task != null) {
                mainHandler.removeCallbacks(task);
            }
        }
        // Same rule as playPlaylist: muted gives 0, one track gets the base, and n tracks get base
        // / sqrt(n), so base 1.0 with 2 tracks gives about 0.707.
        float target = 0.0f;
        int count = playlistPlayers.size();
        if (count > 0) {
            if (muted) target = 0.0f;
            else target = baseVolume;
            if (count != 1) {
                target = StreamCloser.clamp((float) (target / Math.sqrt(count)));
            }
        }

        Iterator trackIt = playlistPlayers.iterator();
        while (trackIt.hasNext()) {
            Object obj = trackIt.next();
            MediaPlayer p = (MediaPlayer) obj;
            setPlayerVolume(p, target);
        }
        // The single slots are never divided; each gets the full base volume, or 0 when muted.
        float slotTarget = 0.0f;
        if (muted) slotTarget = 0.0f;
        else slotTarget = baseVolume;
        if (guidancePlayer != null) setPlayerVolume(guidancePlayer, slotTarget);
        if (previewPlayer != null) setPlayerVolume(previewPlayer, slotTarget);
        if (effectPlayer != null) setPlayerVolume(effectPlayer, slotTarget);
    }

    public static void setBaseVolume(float volume, boolean muted) {
        // Both values are static, so the last caller's volume and mute setting apply to every
        // later fade target.
        baseVolume = StreamCloser.clamp(volume);
        AudioController.muted = muted;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and does no check, so the original Throwable reaches the
        // caller's stack unchanged.
        throw (T) thrown;
    }
}
