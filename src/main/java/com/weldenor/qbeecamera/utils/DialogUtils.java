/*
 * Builds and shows Material dialogs, every one starting from createDefaultBuilder, which binds to
 * AppHolder's current activity and applies the custom fonts. The string path runs createDialog,
 * then createBuilder, then createBuilderFromStrings, which adds a positive button and
 * DismissingCallback. Resource-id variants first turn ids into strings, and a null id leaves out
 * the title or content. Message helpers all end in showMessageDialog with an OK button.
 * replaceDialog swaps the dialog held by a DialogContext for a progress dialog, and the permission
 * helpers wire buttons to finishing the activity or to a permission request.
 */
package com.weldenor.qbeecamera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.Builder;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;
import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.utils.BaseDialogUtils;
import com.weldenor.commonutilityandroid.utils.FontUtils;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.callbacks.DialogContext;

public class DialogUtils extends BaseDialogUtils {

	// ///////////////////////////////////////////////////////////////////////
	// /////////// Custom dialogs ////////////////////////////////////////////

	public static MaterialDialog createDialog(String title, String message, ButtonCallback callback, Integer positiveTextId,
			DialogInterface.OnCancelListener cancelListener, Integer negativeTextId) {
		Builder builder = createBuilder(title, message, positiveTextId, cancelListener, negativeTextId);
		// The caller's callback replaces the DismissingCallback installed by
		// createBuilderFromStrings, so the positive button no longer runs its dismiss.
		builder.callback(callback);
		return builder.build();
	}

	public static MaterialDialog createYesNoDialog(Integer titleId, Integer messageId, ButtonCallback callback) {
		// Passes withCancel as false, so the dialog carries only the Yes button.
		return createConfirmDialog(titleId, messageId, callback, false);
	}

	public static MaterialDialog createConfirmDialog(Integer titleId, Integer messageId, ButtonCallback callback,
			boolean withCancel) {
		// A negative id of 0 tells createBuilder to add no negative button.
		return createDialogWithButtonIds(titleId, messageId, callback, R.string.Yes, withCancel ? R.string.No : 0);
	}

	public static MaterialDialog createDialogWithButtons(
			String title, String message, ButtonCallback callback, Integer positiveTextId,
			Integer negativeTextId) {
		return createDialog(title, message, callback, positiveTextId, null, negativeTextId);
	}

	public static MaterialDialog createDialogWithButtonIds(
			Integer titleId, Integer messageId, ButtonCallback callback, Integer positiveTextId,
			Integer negativeTextId) {
		return createDialogWithResIds(titleId, messageId, callback, positiveTextId, null, negativeTextId);
	}

	public static MaterialDialog createDialogWithResIds(
			Integer titleId, Integer messageId, ButtonCallback callback, Integer positiveTextId,
			DialogInterface.OnCancelListener canelListener, Integer negativeTextId) {
		Context context = AppHolder.getContext();
		// A null id leaves the title or message null, and createBuilderFromStrings then leaves
		// that part out.
		String title = titleId != null ? context.getString(titleId) : null;
		String message = messageId != null ? context.getString(messageId) : null;
		return createDialog(title, message, callback, positiveTextId, canelListener, negativeTextId);
	}

	public static Builder createBuilder(String title, String message, Integer positiveTextId,
			DialogInterface.OnCancelListener canelListener, Integer negativeTextId) {
		// positiveTextId is unboxed when passed on, so it must not be null.
		Builder builder = createBuilderFromStrings(title, message, positiveTextId);
		if (canelListener != null) {
			builder.cancelListener(canelListener);
		}
		// Comparing with 0 unboxes negativeTextId, so it must not be null; 0 means no negative
		// button.
		if (negativeTextId != 0) {
			builder.negativeText(negativeTextId.intValue());
		}
		return builder;
	}

	public static void showMessageDialog(String title, String message, String closeText,
			ButtonCallback callback) {
		Builder builder = createDefaultBuilder();
		if (title != null) {
			builder.title(title);
		}
		if (message != null) {
			builder.content(message);
		}
		// With no callback, a DismissingCallback is used, so the dialog is still dismissed from
		// its onPositive handler.
		if (callback == null) {
			callback = new DismissingCallback();
		}
		builder.positiveText(closeText);
		builder.callback(callback);
		showDialog(builder.build());
	}

	public static MaterialDialog createDialogWithTitleRes(Integer titleId,
			Integer messageId, int positiveTextId, ButtonCallback callback) {
		Builder builder = createBuilderFromResIds(titleId, messageId, positiveTextId);
		builder.positiveText(positiveTextId);
		// Replaces the DismissingCallback set by createBuilderFromStrings.
		builder.callback(callback);
		return builder.build();
	}

	public static void showMessage(String text) {
		showTitledMessage(null, text);
	}

	public static void showTitledMessage(String title, String message) {
		showMessageWithCallback(title, message, null);
	}

	public static void showMessageWithCallback(
			String title, String message, ButtonCallback callback) {
		// showMessage and showTitledMessage arrive here with a null callback, and
		// showTitledMessage supplies a null title; the OK label is looked up on each call.
		showMessageDialog(title, message, AppHolder.getString(R.string.OK), callback);
	}

	// ///////////////////////////////////////////////////////////////////////
	// /////////// Create builders ///////////////////////////////////////////

	private static Builder createBuilderFromStrings(
			String title, String message, int positiveTextId) {
		Builder builder = createDefaultBuilder();
		if (title != null) {
			builder.title(title);
		}
		if (message != null) {
			builder.content(message);
		}
		builder.positiveText(positiveTextId);
		builder.callback(new DismissingCallback());
		return builder;
	}

	private static Builder createBuilderFromResIds(Integer titleId,
			Integer messageId, int positiveTextId) {
		Context context = AppHolder.getContext();
		String title = titleId != null ? context.getString(titleId) : null;
		String message = messageId != null ? context.getString(messageId) : null;
		return createBuilderFromStrings(title, message, positiveTextId);
	}

	public static Builder createDefaultBuilder() {
		// Dialogs attach to whichever activity AppHolder reports as current when the builder is
		// made, not to a passed context.
		Builder builder = new Builder(AppHolder.getCurrentActivity());
		builder.typeface(FontUtils.getCustomBoldFont(), FontUtils.getCustomFont());
		return builder;
	}

	// ///////////////////////////////////////////////////////////////////////
	// /////////// Replace dialogs ///////////////////////////////////////////

	public static void replaceDialog(final DialogContext base, String message,
			final boolean allowCancel) {
		if (base != null) {
			final Activity activity = base.getActivity();
			// The old dialog is dismissed even when the activity is finishing; in that case no new
			// dialog is shown and base keeps its old reference.
			dismissDialog(base.getDialog());
			if (!activity.isFinishing()) {
				// progress(true, 0) makes an indeterminate spinner dialog that shows the message
				// as its content.
				MaterialDialog dialog = createDefaultBuilder().content(message).progress(true, 0).show();
				base.setDialog(dialog);
				// Back cancels the dialog but a touch outside does not; on cancel the dialog is
				// dismissed and, when allowCancel is set, the back press goes to the activity
				// captured above.
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						if (allowCancel) {
							activity.onBackPressed();
						}
					}
				});
			}
		}
	}

	public static void replaceDialogWithMessage(DialogContext base, String message) {
		replaceDialog(base, message, true);
	}

	public static void showNeverAskAgainDialog(final boolean finish) {
		final Activity activity = AppHolder.getCurrentActivity();
		// The activity is captured now, so onAny finishes the one that was current when the dialog
		// was built.
		MaterialDialog dialog = createDialogWithTitleRes(null,
				R.string.PermissionOnNeverAsk, R.string.OK, new ButtonCallback() {
					@Override
					public void onAny(MaterialDialog dialog) {
						if (finish) {
							activity.finish();
						}
					};
				});
		showDialog(dialog);
	}

	public static void showPermissionDeniedDialog() {
		showNeverAskAgainDialog(true);
	}
	
	/**
	 * message is a string resource id; no cancel listener is passed, so cancelling without a
	 * button calls neither proceed nor cancel.
	 */
	public static void showDialogWithCallback(final permissions.dispatcher.PermissionRequest callback,int message) {
		
		// Uses the OK and Cancel buttons. The onPositive and onNegative handlers run their default handling, then
		// call callback.proceed and callback.cancel.
		MaterialDialog dialog = createDialogWithButtons(null,AppHolder.getString(message), new ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						callback.proceed();
					};
					
					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						callback.cancel();
					}
				}, R.string.OK,R.string.Cancel);
		showDialog(dialog);
	}

	// ///////////////////////////////////////////////////////////////////////
		// /////////// Other classes ////////////////////////////////////////////

		static class DismissingCallback extends MaterialDialog.ButtonCallback {

			/**
			 * Only the positive button dismisses here; the other buttons keep the base
			 * ButtonCallback behaviour.
			 */
			@Override
			public void onPositive(MaterialDialog dialog) {
				dialog.dismiss();
			}
		}
}
