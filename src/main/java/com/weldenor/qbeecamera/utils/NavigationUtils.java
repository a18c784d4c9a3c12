/*
 * Navigation helpers built on BaseNavigationUtils: a back-or-home decision for a DialogContext, a
 * switch to the app's main activity class through changeActivityClearAll, action bar toggling, and
 * browser and email intents. All but navigateBackOrHome and openUrlInActivity act on AppHolder's
 * current activity. openUrlInActivity reports a missing browser with a DialogUtils message instead
 * of throwing.
 */
package com.weldenor.qbeecamera.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.navigation.BaseNavigationUtils;
import com.weldenor.qbeecamera.QBeeCameraApplication;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.callbacks.DialogContext;

public class NavigationUtils extends BaseNavigationUtils {

	/**
	 * Handles back navigation for the given activity.
	 * 
	 * @param activity
	 *            base activity.
	 * @return the result of {@code shouldNavigateHome()} when the activity has
	 *         no back stack, false otherwise.
	 */
	public static boolean navigateBackOrHome(DialogContext activity) {
		// Trace: with no back stack both flags end true and the result is shouldNavigateHome();
		// with a back stack both end false and false is returned.
		boolean returnBack = true;
		boolean navigationRequired = false;
		Activity act = activity.getActivity();
		QBeeCameraApplication app = activity.getApp();
		if (!ActivityUtils.hasBackStack(act)) {
			navigationRequired = true;
		} else {
			returnBack = false;
		}
		// This runs before the result is decided, so the app leaves its background state on every
		// back navigation that finds it there.
		if(app.isMovedToBackground()) {
			app.onAppReturnedToForeground();
		}
		if (navigationRequired) {
			if(returnBack) {
				navigationRequired = activity.shouldNavigateHome();
			} else {
				navigateToHome();
			}
		}
		return navigationRequired;
	}
	
	public static void navigateToHome() {
		changeActivityClearAll(AppAccessor.getApp().getMainActivityClass());
	}
	
	
	public static void setActionBarEnabled(boolean enabled) {
		// The current activity must be an AppCompatActivity, or the cast throws
		// ClassCastException.
		setActionBar(((AppCompatActivity) AppHolder.getCurrentActivity())
				.getSupportActionBar(), enabled);
	}
	
	public static boolean openUrlInActivity(String link, Activity activity) {
		boolean opened = false;
		try {
			// Only ActivityNotFoundException is caught; then the NoWebBrowser message is shown and
			// false is returned.
			activity.startActivity(new Intent("android.intent.action.VIEW",
					Uri.parse(link)));
			opened = true;
		} catch (ActivityNotFoundException e) {
			DialogUtils.showMessage(activity.getString(R.string.NoWebBrowser));
		}
		return opened;
	}
	
	/**
	 * Opens URL in Web Browser
	 * 
	 * @param link
	 *            URL to be opened
	 * @return true if opened, false if there is no Web Browser
	 */
	public static boolean openUrl(String link) {
		return openUrlInActivity(link, AppHolder.getCurrentActivity());
	}
	
	/**
	 * Sends Contact Email
	 */
	public static void sendContactEmail () {
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		// EXTRA_EMAIL takes an array, so the single contact address from resources is wrapped in a
		// one-element array; the chooser lets the user pick the app.
		String [] emails = { AppHolder.getString(R.string.qbee_contact_email) } ;
		email.setType("plain/text");
		email.putExtra(android.content.Intent.EXTRA_EMAIL, emails);
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, AppHolder.getString(R.string.Contact));
		email.putExtra(android.content.Intent.EXTRA_TEXT, AppHolder.getString(R.string.YourMessage));
		AppHolder.getCurrentActivity()
		.startActivity(Intent.createChooser(email, AppHolder.getString(R.string.SendEmailWith)));
	}
}
