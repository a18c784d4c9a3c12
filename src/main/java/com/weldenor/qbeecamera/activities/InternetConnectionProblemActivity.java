/*
 * Polls for connectivity only while this screen is in the foreground: resume shows a checking
 * message and restarts the check, and pause stops it and dismisses the message. Once a connection
 * is found, the check asks the session controller to connect if idle and closes the screen.
 */
package com.weldenor.qbeecamera.activities;

import com.weldenor.commonutilityandroid.tasks.KillableRunnable;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.utils.ActivityUtils;

public class InternetConnectionProblemActivity extends BaseActivity  {


	/**
	 * One task instance, restarted with resetAndRun on each resume.
	 */
	private KillableRunnable connectionCheck = new ConnectionCheckTask();

	private void stopConnectionCheck() {
		connectionCheck.kill();
		dismissProgressDialog();
	}

	private void startConnectionCheck() {
		// Stopping first keeps repeated resumes from running two polls at once.
		stopConnectionCheck();
		showMessage(getString(R.string.CheckConnection));
		connectionCheck.resetAndRun();
	}

	@Override protected void onResume() {
		super.onResume();
		startConnectionCheck();
	}

	@Override protected void onPause() {
		stopConnectionCheck();
		super.onPause();
	}

	/**
	 * Returns false, since this screen runs its own polling.
	 */
	@Override public boolean isConnectionCheckRequired() {return false;}

	// Polls the connection every 500 ms until it is back
	class ConnectionCheckTask extends KillableRunnable {

		public ConnectionCheckTask(){
			super(500l);
		}

		@Override protected void doWork() {
			// With no connection repeat() reschedules the check; with one, the screen connects and
			// closes.
			if (ActivityUtils.hasInternetConnection(InternetConnectionProblemActivity.this)) {
				app.getSessionController().connectIfIdle();
				finish();
			}else{
				repeat();
			}
		}
	}
}
