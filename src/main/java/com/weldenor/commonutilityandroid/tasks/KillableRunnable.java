/*
 * Runs subclass work once or repeatedly, either on one background thread shared by every instance
 * or on the main thread, until kill stops it. resetAndRun and startTask schedule run through
 * execute. run calls doWork, may post runOnUIThreadPart to the main thread, and schedules itself
 * again if doWork asked for a repeat. The object's monitor guards each run, and run's notify wakes
 * a resetAndRun that is waiting for it.
 */
package com.weldenor.commonutilityandroid.tasks;

import android.os.Handler;
import android.os.Looper;

import com.weldenor.commonutilityandroid.log.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class KillableRunnable implements Runnable {

    /**
     * Static, so every instance not in ALL mode queues on this one thread, and those tasks run one
     * after another.
     */
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private static Handler handler = new Handler(Looper.getMainLooper());
    protected RunOnUIThread runOnUIThread = RunOnUIThread.NONE;
    /**
     * Volatile so a kill from another thread is seen by the next run check.
     */
    protected volatile boolean isKilled;
    private ScheduledFuture schedule;
    private boolean repeat, isStarted, isRunning;
    private long repeatDelay;

    public KillableRunnable() {

    }

    public KillableRunnable(long repeatDelay) {
        this.repeatDelay = repeatDelay;
    }

    public boolean isKilled() {
        return isKilled;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void resetAndRun() {
        resetAndRun(0);
    }

    /**
     * Cancels any pending run, then schedules a fresh one after delay milliseconds; if a run is in
     * progress and delay is 0, it does nothing beyond that cancel.
     */
    public void resetAndRun(long delay) {
        Log.d(this, "resetAndRun start");

        cancel();

        synchronized (this) {
            if (!isRunning || delay != 0) {
                while (isRunning) {
                    try {
                        Log.d(this, "waiting for task running end");
                        // Releases the monitor until run's notify at the end of a run.
                        wait();
                    } catch (InterruptedException lE) {
                        Log.d(this, "waiting interrupted");
                    }
                }

                Log.d(this, "resetAndRun");
                cancel();
                isStarted = true;
                isKilled = false;
                execute(delay);
            }
        }
    }

    @Override
    public final void run() {
        // A killed task returns at once, so a run still scheduled after kill does no work.
        if (!isKilled && !isRunning) {
            isStarted = true;

            synchronized (this) {
                isRunning = true;
                Log.d(this, "running");
                // A failed run is reported and ends as any other, so the task can run again.
                try {
                    doWork();
                } catch (RuntimeException e) {
                    Log.e(this, "doWork failed", e);
                }
                if (runOnUIThread.equals(RunOnUIThread.PART))
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            runOnUIThreadPart();
                        }
                    });

                // Example: doWork calling repeat(500) makes the next run start 500 ms after this
                // one ends; a delay of 0 or less gives no repeat.
                if (shouldRepeat()) {
                    execute(repeatDelay);
                    repeat = false;
                } else
                    isStarted = false;

                isRunning = false;
                Log.d(this, "finished");
                notify();
            }
        }
    }

    /**
     * Only sets flags: a run already in progress finishes, and the pending schedule is left to
     * fire and return early.
     */
    public void kill() {
        isKilled = true;
        isStarted = false;
    }

    public void startTask(long delay) {
        execute(delay);
    }

    /**
     * ALL posts to the main thread handler; other modes use the shared worker and keep the future
     * so cancel can drop it.
     */
    private void execute(long delay) {
        if (runOnUIThread.equals(RunOnUIThread.ALL))
            handler.postDelayed(this, delay);
        else
            schedule = worker.schedule(this, delay, TimeUnit.MILLISECONDS);
    }

    protected void runOnUIThreadPart() {
        //posted to the UI thread after doWork when runOnUIThread is PART
    }

    private void cancel() {
        if (runOnUIThread.equals(RunOnUIThread.ALL))
            handler.removeCallbacks(this);
        else if (schedule != null)
            schedule.cancel(false);
    }

    /**
     * Has effect only while a run is in progress, such as from inside doWork.
     */
    protected void repeat() {
        if (isRunning)
            repeat = true;
    }

    protected void repeat(long repeatDelay) {
        this.repeat();
        this.repeatDelay = repeatDelay;
    }

    private boolean shouldRepeat() {
        return repeat && repeatDelay > 0;
    }

    protected abstract void doWork();//runs on the UI thread only when runOnUIThread is ALL

    protected enum RunOnUIThread {NONE, PART, ALL}
}
