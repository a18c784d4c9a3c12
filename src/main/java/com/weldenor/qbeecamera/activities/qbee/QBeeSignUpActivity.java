/*
 * Registers a new account. The username, password and email are trimmed and validated, and only
 * then is the license screen started for a result. When that screen returns RESULT_OK,
 * EmailApi.register is called with the fields and the device language. On success, SignUpCallback
 * calls onRegisterSuccess and then performLogin. Focus listeners show the field rules as hints,
 * and server error codes are mapped to messages in getErrorMessageResId.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.activities.licenses.LicenseQbeeActivity;
import com.weldenor.qbeecamera.http.EmailApi;
import com.weldenor.qbeecamera.http.WeakResponseHandler;
import com.weldenor.qbeecamera.utils.DialogUtils;
import com.weldenor.qbeecamera.utils.NavigationUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class QBeeSignUpActivity extends BaseQBeeLoginActivity {
    /**
     * For example, "cam_user.1" passes, "ab" is too short, and "cam user" fails on the space.
     */
    private final String usernamePattern = "^[A-Za-z0-9_@\\.-]{3,64}$"; // 3-64 characters: alphanumeric _ @ . -
    @BindView(R.id.signup_username)
    protected TextView username_tv;
    @BindView(R.id.signup_password)
    protected TextView password_tv;
    @BindView(R.id.signup_email)
    protected TextView email_tv;
    /**
     * username and password come from the parent class and email lives here. onLoginBtnClick sets
     * all three before onActivityResult builds the request from them.
     */
    private String email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        username_tv.setOnFocusChangeListener(new FieldFocusListener(R.string.UserSpecification, true));
        password_tv.setOnFocusChangeListener(new FieldFocusListener(R.string.Password8characters, true));
        // Built with showErrorOnFocus false, so the email field shows no hint on focus.
        email_tv.setOnFocusChangeListener(new FieldFocusListener(R.string.EmailInvalid, false));
    }

    @OnClick
    protected void onLoginBtnClick() {
        // Values are trimmed first, so outer spaces never reach validation or the server, and a
        // field holding only spaces counts as empty.
        username = username_tv.getText().toString().trim();
        password = password_tv.getText().toString().trim();
        email = email_tv.getText().toString().trim();
        if (validateForm(username, password, email)) {
            Intent intent = new Intent(QBeeSignUpActivity.this, LicenseQbeeActivity.class);
            // Request code 0 is the one onActivityResult checks for; registration is sent only
            // after the license screen reports RESULT_OK.
            startActivityForResult(intent, 0);
        }
    }

    @OnClick
    protected void onConfirmMessageClick() {
        NavigationUtils.openUrl(AppHolder.getString(R.string.QBeeGTC_URL));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // Uses the field values stored at the last valid click.
            EmailApi.register(buildRegistrationParams(), new SignUpCallback(this));
            authorization_message_tv.setVisibility(View.VISIBLE);
            if (title_tv != null) {
                title_tv.setVisibility(View.VISIBLE);
            }
        }
    }

    private HashMap<String, String> buildRegistrationParams() {
        // A LinkedHashMap keeps the keys in insertion order, even though the declared type is
        // HashMap.
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        params.put("email", email);
        // The lowercase language code of the device locale, for example "en".
        params.put("language", Locale.getDefault().getLanguage());
        return params;
    }

    private boolean anyFieldEmpty(String username, String password, String email) {
        return TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(email);
    }

    private boolean isValidEmail(String target) {
        return target.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private boolean isValidPassword(String password) {
        // Needs at least 8 characters, at least one uppercase letter, and at least one digit or
        // one of @#$%^&!+=. For example, "Garden77" passes, "garden77" fails for lack of an
        // uppercase letter, and "Garden" fails on length.
        return password.length() > 0 && password.matches("^(?=.{8,})(?=.*[A-Z])(?=.*[0-9@#$%^&!+=]).*$");
    }

    private boolean isValidUsername(String username) {
        return username.length() > 0 && username.matches(usernamePattern);
    }

    /**
     * Checks in this order: empty fields, username, password, then email. It stops at the first
     * failure and shows only that message in red and white.
     */
    private boolean validateForm(String username, String password, String email) {
        boolean isValid = false;
        if (anyFieldEmpty(username, password, email)) {
            showErrorMessage(R.string.FormFieldsNotFilled, Color.RED, Color.WHITE);
        } else if (!isValidUsername(username)) {
            showErrorMessage(R.string.UserSpecification, Color.RED, Color.WHITE);
        } else if (!isValidPassword(password)) {
            showErrorMessage(R.string.Password8characters, Color.RED, Color.WHITE);
        } else if (!isValidEmail(email)) {
            showErrorMessage(R.string.EmailInvalid, Color.RED, Color.WHITE);
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * With saved credentials it tries an automatic login and shows loading. Without them, it shows
     * a welcome dialog whose positive button opens the login screen and finishes this one.
     */
    public void onRegisterSuccess() {
        if (cameraController.hasSavedCredentials()) {
            cameraController.tryAutoLogin(new BaseQBeeLoginActivity.LoginResultCallback(this));
            showLoading();
        } else {
            showWelcomeDialog();
        }
    }

    @Override
    protected int getErrorMessageResId(String errorCode, String errorMessage) {
        int messageResId;
        if (errorCode != null) {
            switch (errorCode) {
                case "FAILED_USERNAMEINVALID":
                    messageResId = R.string.UsernameInvalid;
                    break;
                case "FAILED_USERNAMETAKEN":
                    messageResId = R.string.UsernameTaken;
                    break;
                case "FAILED_EMAILTAKEN":
                    messageResId = R.string.AnotherAccEmail;
                    break;
                case "FAILED_EMAILINVALID":
                // Both email codes share one message.
                case "FAILED_EMAILPROBLEM":
                    messageResId = R.string.EmailInvalid;
                    break;
                default:
                    // Unknown codes, like null ones below, fall back to the base mapping.
                    messageResId = super.getErrorMessageResId(errorCode, errorMessage);
                    break;
            }
        } else{
            messageResId = super.getErrorMessageResId(errorCode, errorMessage);
        }
        return messageResId;
    }

    private void showWelcomeDialog() {
        DialogUtils.showDialog(DialogUtils.createYesNoDialog(R.string.Welcome,
                R.string.RegisterSuccess,
                new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                        NavigationUtils.changeActivityAndFinish(QBeeLoginActivity.class);
                    }
        }));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.qbee_sign_up;
    }

    /**
     * An inner, non-static class, because it calls the activity's showErrorMessage.
     */
    public class FieldFocusListener implements View.OnFocusChangeListener {
        private final int focusMessageResId;
        private final boolean showErrorOnFocus;

        public FieldFocusListener(int focusMessageResId, boolean showErrorOnFocus) {
            this.focusMessageResId = focusMessageResId;
            this.showErrorOnFocus = showErrorOnFocus;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (showErrorOnFocus) {
                showErrorMessage(focusMessageResId, Color.TRANSPARENT, Color.DKGRAY);
            }
        }
    }

    /**
     * Reaches the activity only through getListener; the null check in handleResult skips all work
     * when no activity comes back.
     */
    static class SignUpCallback extends WeakResponseHandler<Void> {

        public SignUpCallback(QBeeSignUpActivity activity) {
            super(activity);
        }

        @Override
        public void handleResult(Void result) {
            QBeeSignUpActivity activity = (QBeeSignUpActivity) getListener();
            if (activity != null) {
                activity.onRegisterSuccess();
                // performLogin runs after onRegisterSuccess whichever branch that took.
                activity.performLogin();
            }
        }
    }
}
