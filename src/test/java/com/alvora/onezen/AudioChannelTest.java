/*
 * Drives the audio channel as the Dart side would and checks what the calls leave in
 * AudioController's static slots: the playlist players, the guidance, effect and preview players,
 * the recorded volumes and the pending fades. Fades only move forward when a test advances the
 * main looper's clock, so each timing assertion brackets the point where a fade must have
 * finished. Player states come from the Robolectric MediaPlayer shadows. Start and stop requests
 * for the playback service are read off the shadow application's queues, one request per check.
 */
package com.alvora.onezen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import app.audio.AudioController;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import service.ServiceUtils;

public class AudioChannelTest extends ChannelTestBase {
    static final String RAIN = "audio/rain.mp3";
    static final String BELL = "audio/bell.mp3";

    ShadowApplication application;

    @Before
    public void givePlayersMedia() {
        // Gives every data source a 60-second duration and no preparation delay, so shadow players
        // have media to prepare from without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Kept so the service start and stop queues can be read in each test.
        application = shadowOf(activity.getApplication());
    }

    /**
     * Moves the main looper's clock forward and runs every task due in that span; this is the only
     * way the fade steps progress in these tests.
     */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * MediaPlayer offers no getter for its volume, so tests read the value the controller recorded
     * when it last set one.
     */
    static float volume(MediaPlayer player) {
        return (Float) AudioController.playerVolumes.get(player);
    }

    static State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    /**
     * Takes the next start request off the queue, so each call consumes one; it is true only if
     * that request names the playback service.
     */
    boolean serviceStarted() {
        Intent intent = application.getNextStartedService();
        return intent != null && intent.getComponent().getClassName().equals(AudioPlaybackService.class.getName());
    }

    /**
     * Drains every queued start request so that a later serviceStarted sees only starts made after
     * this point.
     */
    void forgetStartedServices() {
        while (application.getNextStartedService() != null) {
        }
    }

    /**
     * Works like serviceStarted on the queue of stop requests.
     */
    boolean serviceStopped() {
        Intent intent = application.getNextStoppedService();
        return intent != null && intent.getComponent().getClassName().equals(AudioPlaybackService.class.getName());
    }

    @Test
    public void playBackgroundSplitsTheVolumeAndFadesIn() {
        Reply reply = call(AUDIO, "playBackground", args("assets", Arrays.asList(RAIN, BELL, RAIN, BELL), "volume", 0.8d));
        assertTrue(reply.done);
        assertNull(reply.errorCode);
        // Each asset gets its own player, duplicates included, so RAIN and BELL listed twice give
        // four players.
        assertEquals(4, AudioController.playlistPlayers.size());
        MediaPlayer first = (MediaPlayer) AudioController.playlistPlayers.get(0);
        // The first track is playing at once, but at volume 0, where the fade-in begins.
        assertEquals(State.STARTED, state(first));
        assertEquals(0.0f, volume(first), 0.0001f);
        // 850 ms runs as 24 steps of 35 ms towards 0.8 / sqrt(4).
        advance(35);
        // After one 35 ms step the volume is one twenty-fourth of the 0.4 target, about 0.0167.
        assertEquals(0.4f / 24, volume(first), 0.0001f);
        // A further 850 ms covers the remaining 23 steps (805 ms) for every track.
        advance(850);
        for (Object player : AudioController.playlistPlayers) {
            assertEquals(0.4f, volume((MediaPlayer) player), 0.0001f);
        }
        // A fade that has reached its target is removed from pendingFades.
        assertTrue(AudioController.pendingFades.isEmpty());
        // Starting playback also starts the playback service.
        assertTrue(serviceStarted());
    }

    @Test
    public void playGuidanceAndPlayEndFillTheirSlots() {
        // A volume of 1.5 is out of range; once its fade ends the player sits at 1.0, so volumes
        // are capped at 1.
        call(AUDIO, "playGuidance", args("asset", BELL, "volume", 1.5d));
        MediaPlayer guidance = AudioController.guidancePlayer;
        assertNotNull(guidance);
        advance(300);
        assertEquals(1.0f, volume(guidance), 0.0001f);

        // With muted true the end sound still starts, but its volume goes to 0 whatever volume is
        // passed.
        call(AUDIO, "playEnd", args("asset", RAIN, "volume", 0.5d, "muted", true));
        MediaPlayer end = AudioController.effectPlayer;
        assertEquals(State.STARTED, state(end));
        advance(160);
        assertEquals(0.0f, volume(end), 0.0001f);
        assertTrue(serviceStarted());
    }

    @Test
    public void stopBackgroundFadesOutThenRemovesTheTracks() {
        call(AUDIO, "playBackground", args("assets", Arrays.asList(RAIN)));
        MediaPlayer track = (MediaPlayer) AudioController.playlistPlayers.get(0);
        // 900 ms lets the 850 ms fade-in finish before the stop begins.
        advance(900);
        forgetStartedServices();
        call(AUDIO, "stopBackground", null);
        // The fade-out has not ended after 700 ms, so the track is still listed.
        advance(700);
        assertEquals(1, AudioController.playlistPlayers.size());
        // By 800 ms the track has been removed and released, which the shadow reports as END.
        advance(100);
        assertTrue(AudioController.playlistPlayers.isEmpty());
        assertEquals(State.END, state(track));
        // Nothing is left playing, so the service is asked to stop.
        assertTrue(serviceStopped());
    }

    @Test
    public void stopGuidanceFadesOutThenClearsTheSlot() {
        call(AUDIO, "playGuidance", args("asset", BELL));
        MediaPlayer guidance = AudioController.guidancePlayer;
        call(AUDIO, "stopGuidance", null);
        advance(300);
        // The guidance fade-out lasts between 300 and 400 ms, and the slot keeps the same player
        // until it ends.
        assertSame(guidance, AudioController.guidancePlayer);
        advance(100);
        assertNull(AudioController.guidancePlayer);
        assertEquals(State.END, state(guidance));
        assertTrue(serviceStopped());
    }

    @Test
    public void stopAllReleasesEverythingAndGivesUpFocus() {
        call(AUDIO, "playBackground", args("assets", Arrays.asList(RAIN)));
        call(AUDIO, "playGuidance", args("asset", BELL));
        MediaPlayer guidance = AudioController.guidancePlayer;
        // stopAll does not fade: every slot is empty and released as soon as the call returns.
        call(AUDIO, "stopAll", null);
        assertTrue(AudioController.playlistPlayers.isEmpty());
        assertNull(AudioController.guidancePlayer);
        assertEquals(State.END, state(guidance));
        AudioManager manager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Audio focus is given up with the same listener the controller registered when it took
        // focus.
        assertSame(AudioController.audioFocusListener, shadowOf(manager).getLastAbandonedAudioFocusListener());
        assertTrue(serviceStopped());
    }

    @Test
    public void previewReplacesTheSessionAndTheEarlierPreview() {
        call(AUDIO, "playBackground", args("assets", Arrays.asList(RAIN)));
        call(AUDIO, "playPreview", args("asset", RAIN, "loops", true, "volume", 0.6d));
        // Starting a preview clears the background session's players at once.
        assertTrue(AudioController.playlistPlayers.isEmpty());
        MediaPlayer first = AudioController.previewPlayer;
        assertTrue(first.isLooping());
        // The fade-in to 0.6 is still short of its target after 805 ms (23 steps of 35 ms) and
        // reaches it at 840 ms (24 steps).
        advance(805);
        assertTrue(volume(first) < 0.6f);
        advance(35);
        assertEquals(0.6f, volume(first), 0.0001f);

        call(AUDIO, "playPreview", args("asset", BELL));
        MediaPlayer second = AudioController.previewPlayer;
        // A second preview releases the first straight away, without a fade.
        assertEquals(State.END, state(first));
        advance(160);
        // Without a volume argument the target is 1.0.
        assertEquals(1.0f, volume(second), 0.0001f);

        // A blank asset gets a reply but does not replace the current preview.
        assertTrue(call(AUDIO, "playPreview", args("asset", " ")).done);
        assertSame(second, AudioController.previewPlayer);

        call(AUDIO, "stopPreview", null);
        advance(200);
        // stopPreview fades out for between 200 and 240 ms before it clears the slot and releases
        // the player.
        assertSame(second, AudioController.previewPlayer);
        advance(40);
        assertNull(AudioController.previewPlayer);
        assertEquals(State.END, state(second));
    }

    @Test
    public void pauseResumeAndFocusLoss() {
        call(AUDIO, "playBackground", args("assets", Arrays.asList(RAIN)));
        call(AUDIO, "playGuidance", args("asset", BELL));
        MediaPlayer track = (MediaPlayer) AudioController.playlistPlayers.get(0);
        MediaPlayer guidance = AudioController.guidancePlayer;
        // pause pauses the background track and the guidance together.
        call(AUDIO, "pause", null);
        assertEquals(State.PAUSED, state(track));
        assertEquals(State.PAUSED, state(guidance));

        forgetStartedServices();
        // resume restarts both and asks for the service again.
        call(AUDIO, "resume", null);
        assertEquals(State.STARTED, state(track));
        assertEquals(State.STARTED, state(guidance));
        assertTrue(serviceStarted());

        AudioManager manager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Sends a transient focus loss through the listener of the last focus request, which
        // pauses both players just as the pause call does.
        shadowOf(manager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(State.PAUSED, state(track));
        assertEquals(State.PAUSED, state(guidance));
    }

    @Test
    public void updateVolumeAppliesAtOnceAndCancelsFades() {
        call(AUDIO, "playBackground", args("assets", Arrays.asList(RAIN, BELL)));
        call(AUDIO, "playGuidance", args("asset", BELL));
        MediaPlayer track = (MediaPlayer) AudioController.playlistPlayers.get(0);
        MediaPlayer guidance = AudioController.guidancePlayer;
        call(AUDIO, "updateVolume", args("volume", 0.5d));
        // updateVolume drops every pending fade and sets the volumes at once.
        assertTrue(AudioController.pendingFades.isEmpty());
        // With two tracks, each plays at 0.5 / sqrt(2), about 0.354, while guidance gets the full
        // 0.5.
        assertEquals((float) (0.5 / Math.sqrt(2)), volume(track), 0.0001f);
        assertEquals(0.5f, volume(guidance), 0.0001f);
        // A second later nothing has changed, so no cancelled fade resumes.
        advance(1000);
        assertEquals(0.5f, volume(guidance), 0.0001f);

        call(AUDIO, "updateVolume", args("volume", 0.5d, "muted", true));
        // Muting sets every player to 0, the background tracks included.
        assertEquals(0.0f, volume(track), 0.0001f);
        assertEquals(0.0f, volume(guidance), 0.0001f);
        // Empty arguments mean volume 1.0 and muted false, so guidance returns to full volume.
        call(AUDIO, "updateVolume", args());
        assertEquals(1.0f, volume(guidance), 0.0001f);
        // An integer -3 is accepted as a volume and raised to 0.
        call(AUDIO, "updateVolume", args("volume", -3));
        assertEquals(0.0f, volume(guidance), 0.0001f);
    }

    @Test
    public void failuresAnswerAudioError() {
        // A missing asset is answered with audio_error and leaves the guidance slot empty.
        Reply reply = call(AUDIO, "playGuidance", args("asset", "audio/missing.mp3"));
        assertEquals("audio_error", reply.errorCode);
        assertNull(AudioController.guidancePlayer);
        // assets must be a list, so a plain string is answered with audio_error.
        assertEquals("audio_error", call(AUDIO, "playBackground", args("assets", "rain")).errorCode);
        call(AUDIO, "playEnd", args("asset", BELL));
        // A failed playEnd also clears the effect slot that the previous successful call had
        // filled.
        assertEquals("audio_error", call(AUDIO, "playEnd", args("asset", "audio/missing.mp3")).errorCode);
        assertNull(AudioController.effectPlayer);
        // pause succeeds even when nothing is playing.
        assertNull(call(AUDIO, "pause", null).errorCode);
        // A method the channel does not know is answered with notImplemented.
        assertTrue(call(AUDIO, "crossfade", null).notImplemented);
    }

    @Test
    public void anAssetThatCannotBeOpenedByDescriptorIsCopiedToTheCache() {
        // This asset is copied into the cache and played from there, as the test name says.
        call(AUDIO, "playGuidance", args("asset", "audio/stream.flac"));
        assertNotNull(AudioController.guidancePlayer);
        // The copy's name is onezen_audio_ followed by String.hashCode of the asset path, which
        // can be negative.
        File copy = new File(activity.getCacheDir(), "onezen_audio_" + "audio/stream.flac".hashCode());
        assertTrue(copy.length() > 0);
    }

    @Test
    public void theServiceRunsInTheForegroundWithItsNotification() {
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, after which the
        // service has posted its foreground notification.
        AudioPlaybackService service = Robolectric.buildService(AudioPlaybackService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("onezen_audio", notification.getChannelId());
        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(activity.getString(R.string.audio_notification_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        // Tapping the notification opens MainActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("onezen_audio"));

        call(AUDIO, "playGuidance", args("asset", BELL));
        // While guidance plays, updateNotification posts notification 1001 again after everything
        // was cancelled.
        manager.cancelAll();
        ServiceUtils.updateNotification(activity);
        assertNotNull(shadowOf(manager).getNotification(1001));
        // Once everything is released, updateNotification stops the service instead of posting.
        AudioController.releaseAll();
        ServiceUtils.updateNotification(activity);
        assertTrue(serviceStopped());
    }

    @Test
    public void notificationPermissionIsAskedOnceAndAGrantKeepsTheServiceRunning() {
        call(AUDIO, "playGuidance", args("asset", BELL));
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The first playback asks for permission to post notifications.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        call(AUDIO, "playEnd", args("asset", RAIN));
        // A later playback does not ask again: the last request is still the same object.
        assertSame(request, shadow.getLastRequestedPermission());

        forgetStartedServices();
        // Granting the permission starts the service once; the next check proves no second start
        // was queued.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(serviceStarted());
        assertFalse(application.getNextStartedService() != null);
    }
}
