/*
 * Base for connecting to a service and reporting the connection state to observers. Connect
 * requests are LoadingCallbacks queued in callbacks, and each one restarts ConnectTimer, whose run
 * calls the subclass's connect only while not connected. Failures go through handleConnectFailure,
 * which takes the oldest request and records the error. It then either updates the waiting
 * callback or, for a placeholder request, schedules a retry on a communication error. Observer
 * notices are posted to the current activity's UI thread.
 */
package com.weldenor.qbeecamera.controllers;

import android.app.Activity;

import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.tasks.KillableRunnableOnUI;
import com.weldenor.qbeecamera.QBeeCameraApplication;
import com.weldenor.qbeecamera.callbacks.LoadingCallback;
import com.weldenor.qbeecamera.http.EmptyPushCallback;
import com.weldenor.qbeecamera.utils.AppAccessor;

import java.util.Deque;
import java.util.Observable;
import java.util.concurrent.LinkedBlockingDeque;

public abstract class ConnectionManager extends Observable {
	
	public enum ConnectionError2 {
		COMMUNICATION_ERROR, DISCOVER_FAILED, PASSWORD_NEEDED, NO_FREE_USER, NO_FREE_HANDSET, TELEFONIE_NOT_AVAILABLE
	}
	
	private boolean connected;
	/**
	 * Pending connect requests, oldest first; an EmptyPushCallback marks a request that no screen
	 * is waiting on.
	 */
	private Deque<LoadingCallback> callbacks = new LinkedBlockingDeque<LoadingCallback>();
	private ConnectTimer connectTimer = new ConnectTimer();
	
	protected final QBeeCameraApplication app = AppAccessor.getApp();
	private ConnectionError2 error;

	abstract protected void connect();
	
	public boolean isAvailable(){
		return false;
	}
	
	public void connectIfIdle(){
		// A placeholder is queued only when nothing is pending; otherwise null is passed and
		// nothing happens.
		enqueueConnect(callbacks.isEmpty()?new EmptyPushCallback():null);
	}

	public void enqueueConnect(final LoadingCallback callback) {
		Log.d(this, "connect try");
		if (callback != null) {
			Log.d(this, "connect");
			callbacks.add(callback);
			restartConnect();
		}
	}

	public void notifyStateChanged(){
		Log.d(this, "updateAvailable");
		Activity activity = this.app.getCurrentContext();
		if(activity!=null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean available = isSessionReady();
					Log.d(this, "updateAvailable change " + available);
					// setChanged is required because Observable.notifyObservers does nothing
					// unless the object is marked changed; with no current activity the notice is
					// dropped.
					setChanged();
					ConnectionManager.this.notifyObservers();
					Log.d(this, "updateAvailable observers notified count: " + countObservers());
				}
			});
		}else{
			Log.d(this, "updateAvailable null activity");
		}
	}
	
	abstract public boolean isSessionReady();
	
	protected void cancelTimer() {
		connectTimer.kill();
	}
	
	protected void restartConnect() {
		cancelTimer();
		connectTimer.resetAndRun();
	}
	
	public boolean isConnected() {
		return this.connected;
	}

	public void setConnected(final boolean connected) {
		if (connected) {
			// A successful connection clears the last error; a failure keeps it, and shouldRetry
			// relies on that.
			clearError();
		}
		this.connected = connected;
		notifyStateChanged();
	}
	
	public void setError(ConnectionError2 error) {
		this.error = error;
	}
	
	protected void reset() {
		connected = false;
		clearError();
		callbacks.clear();
	}
	
	public void clearError(){
		this.error = null;
	}
	
	
	protected boolean shouldRetry() {
		return !connected && !needsPassword() && hasCommunicationError();
	}
	
	
	class ConnectTimer extends KillableRunnableOnUI {

		public ConnectTimer() {
			// Constructed with 10000, the same value handleConnectFailure passes to resetAndRun.
			super(10000);
		}

		@Override
		protected void doWork() {
			if (!connected) {
				Log.d(this, "Connecting");
				// The error is cleared before each attempt, so only this attempt's outcome is
				// left.
				ConnectionManager.this.clearError();
				connect();
			} else {
				Log.d(this, "just connecting");
			}
		}
		
		@Override
		public void repeat() {
			super.repeat();
		}
	}
	
	
	private boolean isRealCallback(LoadingCallback listener) {
		return listener != null && !(listener instanceof EmptyPushCallback);
	}
	
	//Scheduling
	protected void handleConnectFailure(ConnectionError2 error) {
		final LoadingCallback callback = callbacks.poll();
		Log.d(this, "handleConnectFailure listener: " + callback + " error=" + error + " retry " + shouldRetry());
		setError(error);
		// The error is set before setConnected(false), so shouldRetry below sees the new error.
		setConnected(false);
		if (isRealCallback(callback)) {
			Activity activity = this.app.getCurrentContext();
			if(activity!=null){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A waiting screen gets no retry; its progress stays visible only for a
						// communication error.
						callback.setProgressVisible(hasCommunicationError());
					}
				});
			}

		} else {
			// retryPending restarts the timer itself when other requests are queued, so a retry is
			// scheduled here only when the queue is empty.
			if (!retryPending()) {
				if (callback != null) {
					if (shouldRetry()) {
						Log.d(this, "connect retry sheduled");
						callbacks.add(callback);
						connectTimer.repeat();
						// Outside a run, as when an auto-login fails later, the repeat is ignored,
						// so the timer is started again.
						if (!connectTimer.isRepeat()) {
							connectTimer.resetAndRun(10000);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Side effect: when requests are queued, the connect timer is restarted before this returns
	 * true.
	 */
	public boolean retryPending() {
		boolean result = false;
		if (!callbacks.isEmpty()) {
			restartConnect();
			result = true;
		}
		return result;
	}
	
	public void reportCommunicationError() {
		handleConnectFailure(ConnectionError2.COMMUNICATION_ERROR);
	}
	
	public boolean hasCommunicationError() {
		return ConnectionError2.COMMUNICATION_ERROR.equals(error);
	}
	public boolean needsPassword() {
		return ConnectionError2.PASSWORD_NEEDED.equals(error);
	}
	
}
