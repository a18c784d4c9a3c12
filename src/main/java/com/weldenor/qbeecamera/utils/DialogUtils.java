package com.weldenor.qbeecamera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.f.a_2;
import com.afollestad.materialdialogs.f.b_2;
import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.utils.BaseDialogUtils;
import com.weldenor.commonutilityandroid.utils.FontUtils;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.callbacks.DialogContext;

/**
 * Dialog factories built on createDefaultBuilder, so every dialog gets the custom bold and regular
 * fonts.
 */
public class DialogUtils extends BaseDialogUtils {

	// ///////////////////////////////////////////////////////////////////////
	// /////////// Custom dialogs ////////////////////////////////////////////

	public static f createDialog(String title, String message, b_2 callback, Integer positiveTextId,
			DialogInterface.OnCancelListener cancelListener, Integer negativeTextId) {
		// positiveTextId is unboxed when passed to createBuilderFromStrings, so it must not be
		// null.
		a_2 builder = createBuilder(title, message, positiveTextId, cancelListener, negativeTextId);
		builder.a(callback);
		return builder.b();
	}

	public static f createYesNoDialog(Integer titleId, Integer messageId, b_2 callback) {
		return createConfirmDialog(titleId, messageId, callback, false);
	}

	public static f createConfirmDialog(Integer titleId, Integer messageId, b_2 callback,
			boolean withCancel) {
		// Without cancel, 0 is passed as the negative id, and createBuilder then adds no negative
		// button.
		return createDialogWithButtonIds(titleId, messageId, callback, R.string.Yes, withCancel ? R.string.No : 0);
	}

	public static f createDialogWithButtons(
			String title, String message, b_2 callback, Integer positiveTextId,
			Integer negativeTextId) {
		return createDialog(title, message, callback, positiveTextId, null, negativeTextId);
	}

	public static f createDialogWithButtonIds(
			Integer titleId, Integer messageId, b_2 callback, Integer positiveTextId,
			Integer negativeTextId) {
		return createDialogWithResIds(titleId, messageId, callback, positiveTextId, null, negativeTextId);
	}

	public static f createDialogWithResIds(
			Integer titleId, Integer messageId, b_2 callback, Integer positiveTextId,
			DialogInterface.OnCancelListener canelListener, Integer negativeTextId) {
		Context context = AppHolder.getContext();
		// A null resource id gives a null title or message, which createBuilderFromStrings leaves
		// off the dialog.
		String title = titleId != null ? context.getString(titleId) : null;
		String message = messageId != null ? context.getString(messageId) : null;
		return createDialog(title, message, callback, positiveTextId, canelListener, negativeTextId);
	}

	public static a_2 createBuilder(String title, String message, Integer positiveTextId,
			DialogInterface.OnCancelListener canelListener, Integer negativeTextId) {
		a_2 builder = createBuilderFromStrings(title, message, positiveTextId);
		if (canelListener != null) {
			builder.a(canelListener);
		}
		// negativeTextId must be non-null because it is unboxed for this comparison. A value of 0
		// means no negative button.
		if (negativeTextId != 0) {
			builder.b(negativeTextId.intValue());
		}
		return builder;
	}

	public static void showMessageDialog(String title, String message, String closeText,
			b_2 callback) {
		a_2 builder = createDefaultBuilder();
		if (title != null) {
			builder.a(title);
		}
		if (message != null) {
			builder.b(message);
		}
		// With no callback, a DismissingCallback is used, so the dialog is still dismissed from
		// its b handler.
		if (callback == null) {
			callback = new DismissingCallback();
		}
		builder.c(closeText);
		builder.a(callback);
		showDialog(builder.b());
	}

	public static f createDialogWithTitleRes(Integer titleId,
			Integer messageId, int positiveTextId, b_2 callback) {
		a_2 builder = createBuilderFromResIds(titleId, messageId, positiveTextId);
		builder.a(positiveTextId);
		builder.a(callback);
		return builder.b();
	}

	/**
	 * Goes through showTitledMessage and showMessageWithCallback: no title, OK as the close text,
	 * and the dismissing callback.
	 */
	public static void showMessage(String text) {
		showTitledMessage(null, text);
	}

	public static void showTitledMessage(String title, String message) {
		showMessageWithCallback(title, message, null);
	}

	public static void showMessageWithCallback(
			String title, String message, b_2 callback) {
		showMessageDialog(title, message, AppHolder.getString(R.string.OK), callback);
	}

	// ///////////////////////////////////////////////////////////////////////
	// /////////// Create builders ///////////////////////////////////////////

	private static a_2 createBuilderFromStrings(
			String title, String message, int positiveTextId) {
		a_2 builder = createDefaultBuilder();
		if (title != null) {
			builder.a(title);
		}
		if (message != null) {
			builder.b(message);
		}
		builder.a(positiveTextId);
		builder.a(new DismissingCallback());
		return builder;
	}

	private static a_2 createBuilderFromResIds(Integer titleId,
			Integer messageId, int positiveTextId) {
		Context context = AppHolder.getContext();
		String title = titleId != null ? context.getString(titleId) : null;
		String message = messageId != null ? context.getString(messageId) : null;
		return createBuilderFromStrings(title, message, positiveTextId);
	}

	public static a_2 createDefaultBuilder() {
		// The dialog is bound to whatever AppHolder reports as the current activity at creation
		// time.
		a_2 builder = new a_2(AppHolder.getCurrentActivity());
		builder.a(FontUtils.getCustomBoldFont(), FontUtils.getCustomFont());
		return builder;
	}

	// ///////////////////////////////////////////////////////////////////////
	// /////////// Replace dialogs ///////////////////////////////////////////

	public static void replaceDialog(final DialogContext base, String message,
			final boolean allowCancel) {
		// A null base does nothing. The old dialog is dismissed before the finishing check, so a
		// finishing activity is left with no dialog.
		if (base != null) {
			Activity activity = base.getActivity2();
			dismissDialog((f) base.getDialog());
			if (!activity.isFinishing()) {
				final Activity act = activity;
				f dialog = createDefaultBuilder().b(message).a(true, 0).c();
				base.setDialog(dialog);
				// Back cancels the dialog but an outside tap does not. On cancel, allowCancel also
				// forwards a back press to the activity.
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						if (allowCancel) {
							act.onBackPressed();
						}
					}
				});
			}
		}
	}

	public static void replaceDialogWithMessage(DialogContext base, String message) {
		replaceDialog(base, message, true);
	}

	public static void showNeverAskAgainDialog(boolean finish) {
		// The activity is captured now, so finishing affects this activity even if another one
		// comes to front later.
		final Activity activity = AppHolder.getCurrentActivity();
		final boolean fin = finish;
		f dialog = createDialogWithTitleRes(null,
				R.string.PermissionOnNeverAsk, R.string.OK, new b_2() {
					@Override
					public void a(f dialog) {
						// The activity is finished only when finish is true. Otherwise the
						// callback just returns.
						if (fin) {
							activity.finish();
						}
					};
				});
		showDialog(dialog);
	}

	public static void showPermissionDeniedDialog() {
		// Always finishes the activity once the dialog's callback runs.
		showNeverAskAgainDialog(true);
	}
	
	public static void showDialogWithCallback(final d.a.b_2 callback,int message) {
		
		// Uses the OK and Cancel buttons. The b and c handlers run their default handling, then
		// call callback.a and callback.b.
		f dialog = createDialogWithButtons(null,AppHolder.getString(message), new b_2() {
					@Override
					public void b(f dialog) {
						super.b(dialog);
						callback.a();
					};
					
					@Override
					public void c(f dialog) {
						super.c(dialog);
						callback.b();
					}
				}, R.string.OK,R.string.Cancel);
		showDialog(dialog);
	}

	// ///////////////////////////////////////////////////////////////////////
		// /////////// Other classes ////////////////////////////////////////////

		static class DismissingCallback extends f.b_2 {

			@Override
			public void b(f dialog) {
				dialog.dismiss();
			}
		}
}
