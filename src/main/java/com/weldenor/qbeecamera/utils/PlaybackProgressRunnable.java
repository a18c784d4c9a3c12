/*
 * Polls a MediaPlayer on the base class's schedule (100L is passed to the base) and reports
 * percent, position and remaining time to a PlaybackListener. Each doWork reports once and calls
 * repeat() only while the player is playing. Polling therefore ends on pause, at the end of
 * playback, or when the listener stops listening.
 */
package com.weldenor.qbeecamera.utils;

import android.media.MediaPlayer;

import com.weldenor.commonutilityandroid.tasks.KillableRunnableOnUI;

public class PlaybackProgressRunnable extends KillableRunnableOnUI {

    private MediaPlayer player;
    private PlaybackListener listener;

    public PlaybackProgressRunnable(MediaPlayer player, PlaybackListener listener) {
        super(100L);
        this.player = player;
        this.listener = listener;
    }

    @Override
    protected void doWork() {
        if (player == null || !listener.isListening()) {
            return;
        }
        int length = player.getDuration();
        int pos = player.getCurrentPosition();
        int percent = percentOf(pos, length);

        // remaining time is passed as a negative value
        listener.onProgress(percent, pos, pos - length);

        if (player.isPlaying()) {
            repeat();
        }
    }

    private int percentOf(long part, long max) {
        // The integer division truncates before rounding, so 999 of 1000 gives 99; a max of 0 or
        // less gives 0.
        return max > 0 ? Math.round(100L * part / max) : 0;
    }

    public interface PlaybackListener {
        void onProgress(int percent, int position, int remainingDuration);
        boolean isListening();
    }
}
