/*
 * Shows and dismisses dialogs tied to the activity AppHolder reports as current. Each call catches
 * Throwable, so any failure while showing or dismissing is logged or ignored rather than thrown to
 * the caller.
 */
package com.weldenor.commonutilityandroid.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.log.Log;

public class BaseDialogUtils {

    private static final String TAG = "BaseDialogUtils";

    public static void showAlertDialog(String text) {
        try {
            // Unlike showDialog, any failure here is dropped without a log entry.
            AlertDialog.Builder b = new AlertDialog.Builder(AppHolder.getCurrentActivity());
            b.setMessage(text);
            b.create().show();
        } catch (Throwable t) {
            //Doesn't matter
        }
    }

    public static void showDialog(Dialog dialog) {
        try {
            Activity act = AppHolder.getCurrentActivity();
            // Nothing is shown when there is no current activity or when it is finishing.
            if (act != null && !act.isFinishing()) {
                dialog.show();
                // Cancel settings are applied after show(): the back key cancels the dialog,
                // touches outside it do not.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
            }
        } catch (Throwable e) {
            Log.w(TAG, "Exception during showDialog: " + e.getMessage());
        }
    }

    public static boolean isDialogVisible(Dialog d) {
        return d != null && d.isShowing();
    }

    public static void dismissDialog(Dialog d) {
        try {
            if (isDialogVisible(d)) {
                d.dismiss();
            }
        } catch (Throwable e) {
            Log.w(TAG, "Exception during dismissDialog: " + e.getMessage());
        }
    }
}
