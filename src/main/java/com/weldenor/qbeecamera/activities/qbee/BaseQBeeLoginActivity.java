/*
 * Runs login through the session controller with the username and password fields and reacts to
 * the outcome. On success the session is checked again. A valid session moves on to the dashboard,
 * after a short wait when the controller has neither camera keys nor cameras, and an invalid one
 * restarts the login screen. Failures arrive in onResult, which drops the progress dialog and
 * shows a mapped message in place of the title.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.weldenor.commonutilityandroid.tasks.KillableRunnableOnUI;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.controllers.QBeeDeviceController;
import com.weldenor.qbeecamera.http.WeakResponseHandler;
import com.weldenor.qbeecamera.utils.AppAccessor;
import com.weldenor.qbeecamera.utils.NavigationUtils;

/**
 * Login form. Here openDashboard replaces it with the dashboard.
 */
public class BaseQBeeLoginActivity extends BaseQBeeActivity {

    @BindView(R.id.login_message)
    protected TextView authorization_message_tv;
    /**
     * Can be null, since the binding looks it up with plain findViewById; showErrorMessage checks
     * for that.
     */
    @BindView(R.id.title)
    protected View title_tv;

    protected String username;
    /**
     * Read by performLogin, so both must be set before it is called.
     */
    protected String password;

    protected void performLogin() {
        // The callback is given this activity through WeakResponseHandler's constructor.
        cameraController.login(username, password, new LoginResultCallback(this));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.qbee_login_form;
    }

    @Override
    public void onResult(String type, String message) {
        dismissProgressDialog();
        showErrorMessage(getErrorMessageResId(type, message), Color.RED, Color.WHITE);
    }

    public void showErrorMessage(int message, int backgroundColor, int textColor) {
        if(title_tv != null){
            title_tv.setVisibility(View.GONE);
        }
        authorization_message_tv.setVisibility(View.VISIBLE);
        authorization_message_tv.setText(message);
        authorization_message_tv.setBackgroundColor(backgroundColor);
        authorization_message_tv.setTextColor(textColor);
    }

    @Override
    protected int getErrorMessageResId(String errorCode, String errorMessage) {
        // For example "FAILED_PASSWORDEXPIRED" gives PasswordExpired, any other non-null code
        // gives the wrong-credentials message, and only a null code falls back to the base
        // mapping.
        if(errorCode != null) {
            switch (errorCode) {
                case "FAILED_NOTACTIVATED":
                    return R.string.AccountNotActivated;
                case "FAILED_PASSWORDEXPIRED":
                    return R.string.PasswordExpired;
                case "FAILED_EXCESSIVEATTEMPTS":
                    return R.string.ExcessiveAttempts;
                default:
                    return R.string.UsernameOrPasswordNotCorrect;
            }
        } else {
            return super.getErrorMessageResId(errorCode, errorMessage);
        }
    }

    /*package*/
    class LoginResultCallback extends WeakResponseHandler<Void> {


        public LoginResultCallback(BaseQBeeLoginActivity loginActivity) {
            super(loginActivity);
        }

        @Override
        public void handleResult(Void response) {
            // Runs when the login call succeeds, yet still asks the controller whether the session
            // is valid before leaving the form.
            if (AppAccessor.getSessionController().isSessionValid()) {
                navigateAfterLogin();
            } else {
                openLoginScreen();
            }
        }

    }

    protected void navigateAfterLogin() {
        QBeeDeviceController settings = AppAccessor.getSessionController();
        // Camera keys or a non-empty camera list open the dashboard at once.
        if (!settings.hasCameraKeys() && settings.getCameras().isEmpty()) {
            // No cameras known yet: open the dashboard after a short delay
            new KillableRunnableOnUI() {
                @Override
                protected void doWork() {
                    openDashboard();
                }
            }.resetAndRun(1000);
        } else {
            openDashboard();
        }
    }

    protected void openDashboard() {
        NavigationUtils.changeActivityAndFinish(QBeeMainDashboardActivity.class);
    }

    protected void openLoginScreen() {
        NavigationUtils.changeActivityAndFinish(QBeeLoginActivity.class);
    }

}
