/*
 * Fades a player's volume in steps by reposting itself on AudioController.mainHandler. Each run
 * advances the shared counter and sets the interpolated volume. Until the counter reaches steps,
 * it schedules the next run after stepDelayMs. After the last step it removes the player from
 * pendingFades and calls onDone if one was given.
 */
package app.audio;

import android.media.MediaPlayer;

import functions.Supplier;

import refs.Counter;

public final class VolumeFadeTask implements Runnable {
    public final Counter counter;
    public final int steps;
    public final float startVolume;
    public final float endVolume;
    public final MediaPlayer player;
    public final long stepDelayMs;
    public final Supplier onDone;

    public VolumeFadeTask(
            Counter counter,
            int steps,
            float startVolume,
            float endVolume,
            MediaPlayer mediaPlayer,
            long stepDelayMs,
            Supplier supplier) {
        this.counter = counter;
        this.steps = steps;
        this.startVolume = startVolume;
        this.endVolume = endVolume;
        this.player = mediaPlayer;
        this.stepDelayMs = stepDelayMs;
        this.onDone = supplier;
    }

    @Override
    public final void run() {
        Counter counter = this.counter;
        // The count is incremented before use. With a count starting at 0, steps 4, start 0 and
        // end 1, the runs set 0.25, 0.5, 0.75 and 1.0. The float type keeps step / steps from
        // integer division.
        float step = ++counter.count;
        int steps = this.steps;
        float end = this.endVolume;
        float start = this.startVolume;
        // Linear interpolation from start to end volume over the given number of steps.
        AudioController.setPlayerVolume(this.player, ((end - start) * (step / steps)) + start);
        if (counter.count < steps) {
            AudioController.mainHandler.postDelayed(this, this.stepDelayMs);
            return;
        }
        AudioController.pendingFades.remove(this.player);
        Supplier supplier = this.onDone;
        if (supplier != null) {
            supplier.get();
        }
    }
}
