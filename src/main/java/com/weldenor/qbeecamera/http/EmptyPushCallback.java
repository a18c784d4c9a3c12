/*
 * LoadingCallback whose methods do nothing, for calls where no progress display needs updating.
 */
package com.weldenor.qbeecamera.http;

import com.weldenor.qbeecamera.callbacks.LoadingCallback;

public class EmptyPushCallback implements LoadingCallback {

    @Override
    public void setProgressVisible(boolean visible) {

    }

    @Override
    public void hideProgress() {

    }
}
