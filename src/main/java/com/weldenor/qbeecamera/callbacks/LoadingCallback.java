/*
 * Lets callers show, toggle or hide an implementer's progress indicator.
 */
package com.weldenor.qbeecamera.callbacks;

public interface LoadingCallback {

	void setProgressVisible(boolean visible);

	void hideProgress();
}
