/*
 * Shows a connection-error dialog as soon as the screen is created, and blocks back, so the retry
 * button is the only way out. Retry dismisses the dialog, asks the session controller to connect
 * if idle and finishes the screen.
 */
package com.weldenor.qbeecamera.activities;

import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.utils.DialogUtils;

public class CommmunicationProblemActivity extends BaseActivity {

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retry button reconnects and closes this screen.
		progressDialog = DialogUtils.createDialogWithTitleRes(R.string.ConnectionError, R.string.CommunicationError, R.string.TryAgain, new RetryClickListener());
		DialogUtils.showDialog(progressDialog);
	}

	/**
	 * Back is ignored so the screen can only close through retry.
	 */
	@Override public void onBackPressed() {}

	class RetryClickListener extends MaterialDialog.ButtonCallback {

		@Override
		public void onPositive(MaterialDialog dialog) {
			dialog.dismiss();
			app.getSessionController().connectIfIdle();
			finish();
		}
	}

}
