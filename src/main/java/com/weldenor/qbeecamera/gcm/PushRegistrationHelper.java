/*
 * Keeps the user's stored push choice and the GCM registration in step. askForPushPermission asks
 * only while push is not allowed. setPushEnabled stores the answer and then calls
 * ensurePushRegistered. That method starts RegistrationIntentService to fetch a token only when
 * push is allowed, Google Play services are available and no token is stored yet.
 */
package com.weldenor.qbeecamera.gcm;

import android.content.Intent;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.qbeecamera.QBeeCameraApplication;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.prefs.AppDataManager;
import com.weldenor.qbeecamera.callbacks.LoadingCallback;
import com.weldenor.qbeecamera.utils.AppAccessor;
import com.weldenor.qbeecamera.utils.DialogUtils;

public class PushRegistrationHelper {

    /**
     * The dialog appears only while push is not allowed, so after a deny it is shown again on the
     * next call. Both buttons store the choice and then clear the caller's progress; onPositive enables
     * push, onNegative disables it.
     */
    public static void askForPushPermission(final LoadingCallback callback) {
        AppDataManager appDataManager = AppDataManager.getAppDataManager();
        if (!appDataManager.isPushNotificationsAllowed()) {
            DialogUtils.showDialog(DialogUtils.createDialogWithButtons(null, AppHolder.getString(R.string.PushNotificationsConfirmation), new MaterialDialog.ButtonCallback() {

                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    setPushEnabled(true);
                    callback.hideProgress();
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    setPushEnabled(false);
                    // Progress is cleared here through setProgressVisible(false), not
                    // hideProgress, so a callback must handle both methods.
                    callback.setProgressVisible(false);
                }
            }, R.string.Allow, R.string.Deny));
        } else {
            // Push is already allowed, so no dialog is shown and registration is not checked here.
            callback.hideProgress();
        }
    }

    /**
     * Returns false only when push is allowed and the Play services check fails; a disallowed push
     * returns true. Registration runs asynchronously, so true does not mean a token exists yet.
     */
    public static boolean ensurePushRegistered() {
        QBeeCameraApplication application = AppAccessor.getApp();
        AppDataManager appDataManager = AppDataManager.getAppDataManager();
        if (appDataManager.isPushNotificationsAllowed()) {
            if (application.checkGooglePlayServices()) {
                String serviceToken = appDataManager.getPushNotificationsToken();
                // A null or empty token starts registration; once RegistrationIntentService has
                // stored one, later calls skip it and do not register again.
                if (TextUtils.isEmpty(serviceToken)) {
                    Intent intent = new Intent(application.getCurrentContext(), RegistrationIntentService.class);
                    application.startService(intent);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    public static void setPushEnabled(boolean enabled) {
        AppDataManager appDataManager = AppDataManager.getAppDataManager();
        // The flag is written first because ensurePushRegistered reads it; disabling leaves any
        // stored token in place, and the boolean result is not passed on to the caller.
        appDataManager.setPushNotificationsAllowed(enabled);
        ensurePushRegistered();
    }
}
