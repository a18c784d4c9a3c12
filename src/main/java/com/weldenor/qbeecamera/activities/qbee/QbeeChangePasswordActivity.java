/*
 * Lets a logged-in user change their password. The confirm button reads the username from the
 * session and the three fields, checks them locally, and only on OK sends the change through
 * cameraController. On success the form is swapped for a message, the button is rebound to go
 * back, and the user is logged in again with the new password. Any server error shows the
 * incorrect-password message.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.http.WeakResponseHandler;
import com.weldenor.qbeecamera.utils.DialogUtils;

public class QbeeChangePasswordActivity extends BaseQBeeActivity {

    /**
     * Outcomes of the local check. Each value except OK maps to one error dialog in the confirm
     * handler.
     */
    public enum ValidationResult {

        OK,

        EMPTY,

        SAME,

        INVALID_PASSWORD_PATTERN,

        INVALID_OLD_PASSWORD,

        NOT_MATCH
    }

    @BindView(R.id.old_password)
    protected EditText old_password_et;

    @BindView(R.id.new_password)
    protected EditText new_password_et;

    @BindView(R.id.new_password_confirmation)
    protected EditText confirm_password_et;

    @BindView(R.id.confirm_btn)
    protected ImageView confirm_btn;

    @BindView(R.id.message)
    protected TextView message_tv;

    @BindView(R.id.form)
    protected LinearLayout form_ll;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user's login name goes with the change. An empty login is reported as
                // EMPTY.
                String username = cameraController.getSession().getUsername();
                final String oldPassword = old_password_et.getText().toString();
                String newPassword = new_password_et.getText().toString();
                String repeatPassword = confirm_password_et.getText().toString();
                ValidationResult validationResult = validatePasswords(username, oldPassword, newPassword, repeatPassword);

                if (validationResult == ValidationResult.OK) {
                    // The loading state stays until one of the two callbacks in changePassword
                    // hides it.
                    showLoading();
                    changePassword(username, oldPassword, newPassword);
                } else if (validationResult == ValidationResult.EMPTY) {
                    DialogUtils.showMessageWithCallback(getString(R.string.Error), getString(R.string.EmpyFieldsWarning), null);
                } else if (validationResult == ValidationResult.INVALID_OLD_PASSWORD) {
                    DialogUtils.showMessageWithCallback(getString(R.string.Error), getString(R.string.PasswordIncorect), null);
                } else if (validationResult == ValidationResult.SAME) {
                    DialogUtils.showMessageWithCallback(getString(R.string.Error), getString(R.string.NewPasswordInvalid), null);
                } else if (validationResult == ValidationResult.NOT_MATCH) {
                    DialogUtils.showMessageWithCallback(getString(R.string.PasswordDoesNotMatch), getString(R.string.EnterPasswordAgain), null);
                } else if (validationResult == ValidationResult.INVALID_PASSWORD_PATTERN) {
                    DialogUtils.showMessageWithCallback(getString(R.string.Error), getString(R.string.PasswordRequirements), null);
                }
            }
        });
    }

    private void changePassword(final String username, final String oldPassword, final String newPassword) {
        // Errors of every kind reach notifyListener. It ignores the error code and message and
        // always shows the incorrect-password text.
        cameraController.changePassword(username, oldPassword, newPassword, new WeakResponseHandler<Void>(this) {
            @Override
            public void handleResult(Void aVoid) {
                hideProgress();
                showSuccessState();
                // sign in again with the new password
                cameraController.login(username, newPassword, null);
            }

            @Override
            public void notifyListener(String errorCode, String errorMessage) {
                hideProgress();
                DialogUtils.showMessageWithCallback(getString(R.string.Error), getString(R.string.PasswordIncorect), null);
            }
        });
    }

    /**
     * Checks run in a fixed order and the first failure wins. Any empty field gives EMPTY before
     * anything is compared, and an unchanged password gives SAME even if the confirmation differs.
     * For example, old Abc12345, new Abc12345 and confirmation xyz gives SAME. Old Abc12345 with
     * new abcdefgh1 typed twice gives INVALID_PASSWORD_PATTERN, because it has no capital letter.
     */
    private ValidationResult validatePasswords(String username, String oldPassword, String newPassword, String repeatPassword) {
        ValidationResult result = ValidationResult.OK;

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(repeatPassword) || TextUtils.isEmpty(newPassword)) {
            result = ValidationResult.EMPTY;
        } else if (oldPassword.equals(newPassword)) {
            result = ValidationResult.SAME;
        } else if (!newPassword.equals(repeatPassword)) {
            result = ValidationResult.NOT_MATCH;
        } else if (!isValidPassword(newPassword)) {
            result = ValidationResult.INVALID_PASSWORD_PATTERN;
        }

        return result;
    }

    private boolean isValidPassword(String pass) {
        // The pattern needs at least 8 characters, one capital A-Z, and one digit or one of
        // @#$%^&!+=. The lookaheads can be met anywhere in the string, so Passwordx1 passes and
        // password1 fails.
        return pass.length() > 0 && pass.matches("^(?=.{8,})(?=.*[A-Z])(?=.*[0-9@#$%^&!+=]).*$");
    }

    public void showSuccessState() {
        message_tv.setVisibility(View.VISIBLE);
        form_ll.setVisibility(View.GONE);
        // Replacing the listener makes the same button leave the screen, so a second tap cannot
        // submit the change again.
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.ChangePassword;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.qbee_change_password;
    }
}
