/*
 * Task whose doWork runs on the shared worker thread, with runOnUIThreadPart posted to the main
 * thread after each run.
 */
package com.weldenor.commonutilityandroid.tasks;

public abstract class KillableRunnablePartiallyOnUI extends KillableRunnable {
    public KillableRunnablePartiallyOnUI() {
        super();
        this.runOnUIThread = RunOnUIThread.PART;
    }

    public KillableRunnablePartiallyOnUI(long repeatDelay) {
        super(repeatDelay);
        this.runOnUIThread = RunOnUIThread.PART;
    }

    /**
     * Made abstract again so every subclass must supply the UI-thread step.
     */
    @Override
    protected abstract void runOnUIThreadPart();
}
