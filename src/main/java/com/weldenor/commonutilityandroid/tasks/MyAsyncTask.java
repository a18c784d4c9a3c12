/*
 * AsyncTask base whose executeTask runs on the shared thread pool, so tasks run in parallel rather
 * than one at a time.
 */
package com.weldenor.commonutilityandroid.tasks;

import android.os.AsyncTask;

public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeTask(Params... aParam) {
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, aParam);
    }
}
