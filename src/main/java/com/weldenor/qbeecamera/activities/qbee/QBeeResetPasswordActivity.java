/*
 * Lets a user ask for a password reset by email address or by username, chosen by the "isEmail"
 * intent extra. The confirm button first checks the typed text, then sends it to
 * EmailApi.requestPasswordReset under an "email" or "username" key. On success,
 * ResetPasswordCallback calls showResetSuccess, which sets resetDone, so the same button then
 * leads back to the login screen. Server error codes are turned into messages through
 * getErrorMessageResId.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.http.EmailApi;
import com.weldenor.qbeecamera.http.WeakResponseHandler;
import com.weldenor.qbeecamera.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public class QBeeResetPasswordActivity extends BaseQBeeActivity {
    @BindView(R.id.message)
    protected TextView message_tv;
    @BindView(R.id.usernameOrEmail)
    protected TextView user_tv;
    /**
     * Decides what the confirm button does: send a request while false, go back to login once
     * true. Only showResetSuccess sets it.
     */
    private boolean resetDone;
    private String userInput;
    private Boolean isEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing, the screen works in email mode.
        isEmail = getIntent().getBooleanExtra("isEmail", true);

        int message;
        if (isEmail) {
            user_tv.setHint(R.string.Email);
            message = R.string.ResetPasswordWithEmailMessage;
        } else {
            user_tv.setHint(R.string.Username);
            message = R.string.ResetPasswordWithUsernameMessage;
        }
        message_tv.setText(message);
    }

    @OnClick
    protected void onResetPasswordBtnClick() {
        if (!resetDone) {
            userInput = user_tv.getText().toString();
            // validateInput returns true for bad input, so the request is sent only when it
            // returns false.
            if (!validateInput(userInput)) {
                EmailApi.requestPasswordReset(buildRequestParams(userInput), new ResetPasswordCallback(this));
            }
        } else {
            Intent intent = new Intent(QBeeResetPasswordActivity.this, QBeeLoginActivity.class);
            // With CLEAR_TOP, an existing login activity in the task comes to the front and the
            // activities above it are finished, rather than a new one being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private Map<String, String> buildRequestParams(String userInput) {

        Map<String, String> requestParams = new HashMap<>();
        String key = "";
        if (isEmail) {
            key = "email";
        } else {
            key = "username";
        }
        requestParams.put(key, userInput);
        return requestParams;
    }

    /**
     * Returns true when the input is invalid, after showing a dialog. The checks run in this
     * order: empty email, empty username, then email format; usernames get no format check. For a
     * bad email such as "a@b", the title stays the generic Error string and only the message
     * changes.
     */
    private boolean validateInput(String userInput) {
        int title = R.string.Error;
        int message = R.string.Error;
        boolean isInvalidInput;

        if (isEmail && TextUtils.isEmpty(userInput)) {
            isInvalidInput = true;
            title = R.string.EmailEmpty;
            message = R.string.EmailCannotBeEmpty;
        } else if (!isEmail && TextUtils.isEmpty(userInput)) {
            isInvalidInput = true;
            title = R.string.UsernameEmpty;
            message = R.string.UsernameCannotBeEmpty;
        } else if (isEmail && isNotValidEmail(userInput)) {
            isInvalidInput = true;
            message = R.string.EmailInvalid;
        } else {
            isInvalidInput = false;
        }

        if (isInvalidInput) {
            DialogUtils.showMessageWithCallback(getString(title), getString(message), null);
        }

        return isInvalidInput;
    }

    private boolean isNotValidEmail(String email) {
        return !Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Called from ResetPasswordCallback on success. Besides swapping the message, it hides the
     * input field and the soft keyboard, since nothing more is to be typed.
     */
    public void showResetSuccess() {
        resetDone = true;
        message_tv.setText(getString(R.string.PasswordChangeSuccess));
        user_tv.setVisibility(View.INVISIBLE);
        InputMethodManager imm = (InputMethodManager) user_tv.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(user_tv.getWindowToken(), 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.qbee_reset_password_form;
    }

    @Override
    protected int getErrorMessageResId(String errorCode, String errorMessage) {
        // A switch on a null String would throw, so null codes skip it. Null and unknown codes
        // both fall through to the base mapping.
        if (errorCode != null) {
            switch (errorCode) {
                case "INCORRECTUSERNAME":
                    return R.string.UsernameInvalid;
                case "INCORRECTEMAIL":
                    return R.string.EmaiIncorrect;
            }
        }
        return super.getErrorMessageResId(errorCode, errorMessage);
    }

    static class ResetPasswordCallback extends WeakResponseHandler<Void> {

        public ResetPasswordCallback(QBeeResetPasswordActivity activity) {
            super(activity);
        }

        @Override
        public void handleResult(Void result) {
            // The null check skips the UI update when the callback has no activity to return to.
            QBeeResetPasswordActivity activity = (QBeeResetPasswordActivity) getListener();
            if (activity != null) {
                activity.showResetSuccess();
            }
        }
    }
}
