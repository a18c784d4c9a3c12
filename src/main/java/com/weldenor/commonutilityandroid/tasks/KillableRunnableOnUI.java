/*
 * Task whose scheduling, cancelling and doWork all happen on the main thread, because it is set to
 * ALL mode.
 */
package com.weldenor.commonutilityandroid.tasks;

public abstract class KillableRunnableOnUI extends KillableRunnable {
    public KillableRunnableOnUI() {
        super();
        this.runOnUIThread = RunOnUIThread.ALL;
    }

    public KillableRunnableOnUI(long repeatDelay) {
        super(repeatDelay);
        this.runOnUIThread = RunOnUIThread.ALL;
    }

    /**
     * Final and empty, because doWork already runs on the UI thread.
     */
    @Override
    protected final void runOnUIThreadPart() {
    }
}
