package com.weldenor.qbeecamera.callbacks;

import android.app.Activity;
import android.app.Dialog;

import com.weldenor.qbeecamera.QBeeCameraApplication;

public interface DialogContext {

	/**
	 * Returns the activity used to show dialogs and to navigate.
	 */
	Activity getActivity();

	/**
	 * navigateBackOrHome returns this result when the activity has no back stack.
	 */
	boolean shouldNavigateHome();

	/**
	 * @return app instance.
	 */
	QBeeCameraApplication getApp();

	/**
	 * @return current dialog.
	 */
	Dialog getDialog();

	/**
	 * Sets the current dialog.
     */
	void setDialog(Dialog dialog);
}
