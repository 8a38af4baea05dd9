package app.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.alvora.onezen.AudioPlaybackService;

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
import java.util.Map;

/**
 * Static owner of every MediaPlayer the app plays: playlist tracks in activePlayers, plus single
 * background, ambience and effect slots. Each player has at most one pending fade in pendingFades
 * and its last applied volume in playerVolumes.
 */
public abstract class AudioController {
    public static final ArrayList activePlayers;
    public static MediaPlayer backgroundPlayer;
    public static MediaPlayer ambiencePlayer;
    public static MediaPlayer effectPlayer;
    public static boolean ducked;
    public static AudioManager audioManager;
    public static final Handler mainHandler;
    public static final LinkedHashMap pendingFades;
    public static final LinkedHashMap playerVolumes;
    public static float baseVolume;
    public static final AudioFocusListener audioFocusListener;

    // static init
    static {
        activePlayers = new ArrayList();
        mainHandler = new Handler(Looper.getMainLooper());
        pendingFades = new LinkedHashMap();
        playerVolumes = new LinkedHashMap();
        baseVolume = 1.0f;
        audioFocusListener = new AudioFocusListener();
    }

    /**
     * Builds a prepared, silent player for an asset under the configured audio directory. Checked
     * exceptions escape undeclared through sneakyThrow.
     */
    public static MediaPlayer createPlayer(Context context, String assetName, boolean looping) throws FileNotFoundException {
        MediaPlayer player = null;
        try {
            Context appContext = context.getApplicationContext();
            EngineLoader config = (EngineLoader) KeyEventDispatcher.getInstance().channel;
            String basePath = (String) config.audioDir.directory;
            String assetPath = basePath + File.separator + assetName;
            player = new MediaPlayer();
            player.setWakeMode(appContext, 1); // WAKE_MODE_PARTIAL
            try {
                // Opening the asset as a file descriptor is tried first. An asset that can't be
                // opened this way throws IOException and takes the copy path below.
                AssetFileDescriptor afd = appContext.getAssets().openFd(assetPath);
                try {
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } catch (Throwable err) {
                    StreamCloser.closeSuppressed(afd, err);
                    throw err;
                }
                // The descriptor can be closed once setDataSource returns, because the player
                // holds its own reference to it.
                afd.close();
            } catch (IOException ex) {
                // Fall back to copying the asset into the cache directory
                File tempDir = appContext.getCacheDir();
                // The cache file name depends only on the asset name's hash. Repeated fallbacks
                // for one asset overwrite the same file instead of adding copies.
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
                player.setDataSource(tempFile.getAbsolutePath());
            }
            player.setLooping(looping);
            // Starts at zero so the fade-in that callers run after start() begins from silence.
            setPlayerVolume(player, 0.0f);
            player.prepare();
            return player;
        } catch (Throwable thrown) {
            // A player that was made but could not be prepared is released before the failure
            // goes on.
            if (player != null) releasePlayer(player);
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Fades from the last recorded volume down to zero. If no volume was recorded, it starts from
     * 1.0.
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

    public static boolean isPlaying() {
        // A held player counts as playing even while paused.
        if (!activePlayers.isEmpty()) return true;
        if (backgroundPlayer != null) return true;
        if (effectPlayer != null) return true;
        return false;
    }

    public static void pauseAll() {
        // Iterates over a snapshot so that changes to activePlayers during the loop cannot break
        // iteration.
        ArrayList copy = new ArrayList(activePlayers);
        for (Object obj : copy) {
            MediaPlayer p = (MediaPlayer) obj;
            if (p.isPlaying()) {
                p.pause();
            }
        }
        MediaPlayer bg = backgroundPlayer;
        if (bg != null && bg.isPlaying()) {
            bg.pause();
        }
        MediaPlayer amb = ambiencePlayer;
        if (amb != null && amb.isPlaying()) {
            amb.pause();
        }
        MediaPlayer eff = effectPlayer;
        if (eff != null && eff.isPlaying()) {
            eff.pause();
        }
    }

    public static void playPlaylist(Context context, List tracks, float volume, boolean ducked) throws FileNotFoundException {
        setBaseVolume(volume, ducked);
        // Existing tracks are released at once before the new list starts, so an empty list acts
        // as a stop.
        stopAll(context, true);
        if (tracks.isEmpty()) return;

        requestFocus(context);
        int count = tracks.size();
        float target = 0.0f;
        // Each track gets base / sqrt(count) so the mix stays near the base level. For example,
        // base 0.8 with 4 tracks gives 0.4 each. Ducked playback targets zero.
        if (count > 0) {
            if (!ducked) target = baseVolume;
            if (count != 1) {
                target = StreamCloser.clamp((float) (target / Math.sqrt(count)));
            }
        }

        for (Object trackObj : tracks) {
            String track = (String) trackObj;
            MediaPlayer player = createPlayer(context, track, true);
            activePlayers.add(player);
            player.start();
            // An 850 ms fade runs as 24 steps about 35 ms apart.
            fadeVolume(player, 0.0f, target, 850L, null);
        }

        AudioPlaybackService svc = AudioPlaybackService.currentService;
        ServiceUtils.startService(context);
    }

    public static void playEffect(Context context, String assetName, float volume, boolean ducked) throws FileNotFoundException {
        setBaseVolume(volume, ducked);
        requestFocus(context);

        // Only one effect plays at a time, so a new effect releases the old one.
        MediaPlayer existing = effectPlayer;
        if (existing != null) {
            releasePlayer(existing);
        }
        // Cleared before the new player is made, so a failed create leaves no released player here.
        effectPlayer = null;

        MediaPlayer player = createPlayer(context, assetName, false);
        player.setOnCompletionListener(new PlaybackCompletionHandler(context, 0));
        player.start();
        float target = ducked ? 0.0f : baseVolume;
        // A 160 ms fade gives 4 steps of 40 ms.
        fadeVolume(player, 0.0f, target, 160L, null);
        effectPlayer = player;

        AudioPlaybackService svc = AudioPlaybackService.currentService;
        ServiceUtils.startService(context);
    }

    public static void playBackground(Context context, String assetName, float volume, boolean ducked) throws FileNotFoundException {
        setBaseVolume(volume, ducked);

        MediaPlayer existing = backgroundPlayer;
        if (existing != null) {
            releasePlayer(existing);
        }
        // The slot is cleared before the name check, so a null or empty name leaves no background
        // player and stops the service.
        backgroundPlayer = null;

        if (assetName == null || StringUtils.isEmpty(assetName)) {
            AudioPlaybackService svc = AudioPlaybackService.currentService;
            ServiceUtils.stopService(context);
            return;
        }

        requestFocus(context);
        MediaPlayer player = createPlayer(context, assetName, false);
        player.setOnCompletionListener(new PlaybackCompletionHandler(context, 1));
        player.start();
        float target = ducked ? 0.0f : baseVolume;
        // A 300 ms fade gives 8 steps of 37 ms.
        fadeVolume(player, 0.0f, target, 300L, null);
        backgroundPlayer = player;

        AudioPlaybackService svc = AudioPlaybackService.currentService;
        ServiceUtils.startService(context);
    }

    /**
     * Releases every player, empties every slot, then gives up audio focus. Focus is abandoned
     * only if requestFocus has created the AudioManager.
     */
    public static void releaseAll() {
        ArrayList aps = activePlayers;
        for (Object obj : aps) {
            MediaPlayer p = (MediaPlayer) obj;
            releasePlayer(p);
        }
        aps.clear();
        MediaPlayer bg = backgroundPlayer;
        if (bg != null) releasePlayer(bg);
        backgroundPlayer = null;
        MediaPlayer amb = ambiencePlayer;
        if (amb != null) releasePlayer(amb);
        ambiencePlayer = null;
        MediaPlayer eff = effectPlayer;
        if (eff != null) releasePlayer(eff);
        effectPlayer = null;
        AudioManager mgr = audioManager;
        if (mgr == null) return;
        mgr.abandonAudioFocus(audioFocusListener);
    }

    public static void releasePlayer(MediaPlayer player) {
        Map fades = pendingFades;
        // The pending fade is cancelled before release so that its next step never touches a
        // released player.
        Object pending = fades.remove(player);
        Runnable task = (Runnable) pending;
        if (task != null) {
            mainHandler.removeCallbacks(task);
        }
        playerVolumes.remove(player);
        // A release() that fails on a player in the wrong state is ignored, because the maps were
        // already cleaned up.
        try {
            player.release();
        } catch (IllegalStateException ex) {
            // ignore
        }
    }

    public static void requestFocus(Context context) {
        AudioManager mgr = audioManager;
        // The AudioManager is fetched once from the application context and then reused.
        if (mgr == null) {
            Context appCtx = context.getApplicationContext();
            Object service = appCtx.getSystemService("audio");
            mgr = (AudioManager) service;
            audioManager = mgr;
        }
        // Requests AUDIOFOCUS_GAIN on the music stream.
        mgr.requestAudioFocus(audioFocusListener, 3, 1);
    }

    public static void fadeVolume(MediaPlayer player, float from, float to, long duration, PlaybackCallback callback) {
        Map fades = pendingFades;
        // Any earlier fade on this player is cancelled, so only the newest fade drives its volume.
        Object pending = fades.remove(player);
        Runnable task = (Runnable) pending;
        if (task != null) {
            mainHandler.removeCallbacks(task);
        }
        // A zero or negative duration jumps straight to the target and runs the callback
        // synchronously.
        if (duration <= 0) {
            setPlayerVolume(player, to);
            if (callback != null) {
                callback.get();
                return;
            }
            return;
        }
        // Steps are about 35 ms apart, with at least one step. For example, 100 ms gives 2 steps
        // of 50 ms, and 20 ms gives 1 step of 20 ms.
        int frames = Math.max(1, (int) (duration / 35L));
        long interval = Math.max(1L, duration / frames);
        Counter counter = new Counter();
        // The start level is applied now, and the first step runs one interval later.
        setPlayerVolume(player, from);
        VolumeFadeTask fadeTask = new VolumeFadeTask(counter, frames, from, to, player, interval, callback);
        // The task is registered before posting so that releasePlayer and later fades can find and
        // cancel it.
        fades.put(player, fadeTask);
        mainHandler.postDelayed(fadeTask, interval);
    }

    public static void setPlayerVolume(MediaPlayer player, float volume) {
        Map volumes = playerVolumes;
        float clamped = StreamCloser.clamp(volume);
        try {
            player.setVolume(clamped, clamped);
            // The map holds only volumes the player accepted. A failed set removes the entry, so
            // later fades fall back to 1.0.
            volumes.put(player, clamped);
        } catch (IllegalStateException ex) {
            volumes.remove(player);
        }
    }

    /**
     * Stops only the playlist tracks. Instant mode releases them and stops the service. Otherwise
     * each track fades out over 750 ms and nothing more is done here.
     */
    public static void stopAll(Context context, boolean instant) {
        ArrayList copy = new ArrayList(activePlayers);
        // With no tracks, the service is stopped at once.
        if (activePlayers.isEmpty()) {
            AudioPlaybackService svc = AudioPlaybackService.currentService;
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
            activePlayers.clear();
            AudioPlaybackService svc = AudioPlaybackService.currentService;
            ServiceUtils.stopService(context);
        } else {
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
     * Applies the new levels immediately, without fading.
     */
    public static void applyVolume(float volume, boolean ducked) {
        setBaseVolume(volume, ducked);
        MediaPlayer[] all = new MediaPlayer[]{backgroundPlayer, ambiencePlayer, effectPlayer};
        ArrayList singles = new ArrayList();
        int i = 0;
        while (i < 3) {
            MediaPlayer p = all[i];
            i++;
            if (p != null) singles.add(p);
        }
        ArrayList active = activePlayers;
        // All running fades are cancelled first, or their next step would overwrite the level set
        // below.
        Iterator mainIt = active.iterator();
        while (mainIt.hasNext()) {
            Object obj = mainIt.next();
            MediaPlayer p = (MediaPlayer) obj;
            Map fades = pendingFades;
            Object pending = fades.remove(p);
            Runnable task = (Runnable) pending;
            if (task != null) {
                mainHandler.removeCallbacks(task);
            }
        }
        Iterator singleIt = singles.iterator();
        while (singleIt.hasNext()) {
            Object obj = singleIt.next();
            MediaPlayer p = (MediaPlayer) obj;
            Map fades = pendingFades;
            Object pending = fades.remove(p);
            Runnable task = (Runnable) pending;
            if (task != null) {
                mainHandler.removeCallbacks(task);
            }
        }
        // Uses the same 1/sqrt(count) split as playPlaylist.
        float target = 0.0f;
        int count = active.size();
        if (count > 0) {
            if (ducked) target = 0.0f;
            else target = baseVolume;
            if (count != 1) {
                target = StreamCloser.clamp((float) (target / Math.sqrt(count)));
            }
        }

        Iterator trackIt = active.iterator();
        while (trackIt.hasNext()) {
            Object obj = trackIt.next();
            MediaPlayer p = (MediaPlayer) obj;
            setPlayerVolume(p, target);
        }
        // Single-slot players get the full base volume, with no scaling.
        float bgTarget = 0.0f;
        if (ducked) bgTarget = 0.0f;
        else bgTarget = baseVolume;
        MediaPlayer bg = backgroundPlayer;
        if (bg != null) setPlayerVolume(bg, bgTarget);
        MediaPlayer amb = ambiencePlayer;
        if (amb != null) setPlayerVolume(amb, bgTarget);
        MediaPlayer eff = effectPlayer;
        if (eff != null) setPlayerVolume(eff, bgTarget);
    }

    public static void setBaseVolume(float volume, boolean ducked) {
        // Stored clamped so that every later target derives from a clamped value.
        baseVolume = StreamCloser.clamp(volume);
        AudioController.ducked = ducked;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declared to return RuntimeException so callers can write throw sneakyThrow(x) as a
        // statement that ends the method. The original exception propagates unchanged.
        throw (T) thrown;
    }
}
