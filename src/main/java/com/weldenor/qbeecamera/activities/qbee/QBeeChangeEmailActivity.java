/*
 * Lets the user change the account email through a three-field form. The confirm button's listener
 * checks the fields in a fixed order and shows a dialog for the first check that fails. Only input
 * that passes every check is sent with EmailApi.changeEmail. A successful reply reaches
 * showSuccess through a static callback that looks the activity up again, and a failed one arrives
 * through onResult, where server error codes become string resources. accountEmail, the address
 * the old field must match, comes from the intent or, after recreation, from saved state.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.http.EmailApi;
import com.weldenor.qbeecamera.http.WeakResponseHandler;
import com.weldenor.qbeecamera.utils.DialogUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class QBeeChangeEmailActivity extends BaseQBeeActivity {

    /**
     * May be null or empty, in which case the old-email check is skipped.
     */
    private String accountEmail;
    @BindView(R.id.confirm_btn)
    protected ImageView confirm_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation saved state wins over the intent; onSaveInstanceState stores the value
        // only when it is non-empty.
        if(savedInstanceState!=null){
            accountEmail =savedInstanceState.getString("account_email");
        } else {
            Intent intent = getIntent();
            accountEmail = intent.getStringExtra("account_email");
        }
        EditText old_email = (EditText) findViewById(R.id.old_email);
        EditText new_email = (EditText) findViewById(R.id.new_email);
        EditText new_email_confirmation = (EditText) findViewById(R.id.new_email_confirmation);
        this.confirm_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both default to the generic error, and each failed check overrides one or both
                // of them.
                int messageResId = R.string.Error;
                int titleResId = R.string.Error;
                // This account email takes part only in the empty-field check.
                String account_email = cameraController.getAccount().getEmail();
                String old_mail = old_email.getText().toString();
                String new_mail = new_email.getText().toString();
                String new_mail_conf = new_email_confirmation.getText().toString();
                boolean valid_mail = false;

                if(anyFieldEmpty(account_email, old_mail, new_mail, new_mail_conf)){
                    messageResId = R.string.FormFieldsNotFilled;
                } else if (!TextUtils.isEmpty(accountEmail) && !old_mail.equals(accountEmail)) {
                    messageResId = R.string.OldEmailInvalidMessage;
                    titleResId = R.string.OldEmailInvalidTitle;
                } else if (isSameEmail(old_mail, new_mail)) {
                    // Only the message changes here; the title stays the generic error.
                    messageResId = R.string.EmailNotChangedTitle;
                } else if (isDifferentEmail(new_mail, new_mail_conf)){
                    messageResId = R.string.EmailNotIdenticalMessage;
                    titleResId = R.string.EmailNotIdenticalTitle;
                } else if (!isValidEmail(new_mail)){
                    messageResId = R.string.EmailInvalidMessage;
                    titleResId = R.string.EmailInvalidTitle;
                } else {
                    valid_mail = true;
                }
                if(valid_mail) {
                    HashMap<String, String> userParams = buildEmailParams(new_mail);
                    // The activity is handed to the callback rather than captured by an inner
                    // class.
                    EmailApi.changeEmail(userParams, new EmailSuccessCallback(QBeeChangeEmailActivity.this));
                }
                else {
                    DialogUtils.showTitledMessage(getString(titleResId), getString(messageResId));
                }
            }
        });
    }

    /**
     * Static, so it holds no implicit reference to the activity; the activity comes back only
     * through getListener.
     */
    static class EmailSuccessCallback extends WeakResponseHandler<Void>
    {
        public EmailSuccessCallback(QBeeChangeEmailActivity listener) {
            super(listener);
        }

        @Override
        public void handleResult(Void jsonObject) {
            QBeeChangeEmailActivity owner = (QBeeChangeEmailActivity)this.getListener();

            // A null owner means there is no activity to update, so the result is dropped.
            if (owner != null) {
                owner.showSuccess();
            }
        }
    }

    @Override
    public void onResult(String errorCodeString, String errorDescription) {
        // Dismisses the progress dialog before showing the error. The dialog uses a fixed error
        // title and a message chosen by getErrorMessageResId.
        dismissProgressDialog();
        int errorMessageResId = getErrorMessageResId(errorCodeString, errorDescription);
        DialogUtils.showDialog(DialogUtils.createYesNoDialog(R.string.Error, errorMessageResId, null));
    }

    @Override
    protected int getErrorMessageResId(String errorCodeString, String errorDescription) {
        int result;
        // A switch on a null String throws NullPointerException, so null codes go to the base
        // mapping instead. Any other unlisted code maps to the generic error.
        if (errorCodeString != null) {
            switch (errorCodeString) {
                case "PASSWORD_INCORRECT":
                    result = R.string.PasswordIncorect;
                    break;
                case "USER_NOT_FOUND":
                    result = R.string.UserNotExist;
                    break;
                case "NO_USER_ID":
                    result = R.string.NoUsername;
                    break;
                case "NO_OLD_PASSWORD":
                    result = R.string.NoOldPassword;
                    break;
                case "NO_NEW_PASSWORD":
                    result = R.string.NoNewPassword;
                    break;
                case "PASSWORD_INVALID":
                    result = R.string.NewPasswordInvalid;
                    break;
                case "FAILED_USERNAMEINVALID":
                    result = R.string.UsernameInvalid;
                    break;
                default:
                    result = R.string.Error;
                    break;
            }
        }
        else {
            result = super.getErrorMessageResId(errorCodeString, errorDescription);
        }

        return result;
    }

    private boolean isValidEmail(CharSequence target) {
        // Uses the platform's EMAIL_ADDRESS pattern and requires the whole text to match, not just
        // a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private boolean isSameEmail(String old_mail, String new_mail){
        return old_mail.equals(new_mail);
    }

    private boolean isDifferentEmail(String new_mail, String new_mail_conf){
        return !new_mail.equals(new_mail_conf);
    }

    private HashMap<String, String> buildEmailParams(String userEmail){
        // Holds one "email" entry; LinkedHashMap keeps insertion order.
        HashMap<String, String> result = new LinkedHashMap<>();
        result.put("email", userEmail);

        return result;
    }

    private boolean anyFieldEmpty(String mail, String old_mail, String new_mail, String new_mail_conf){
        // TextUtils.isEmpty treats null and "" alike, so a null account email also counts as
        // empty.
        return TextUtils.isEmpty(mail) || TextUtils.isEmpty(old_mail) || TextUtils.isEmpty(new_mail) || TextUtils.isEmpty(new_mail_conf);
    }

    public void showSuccess() {
        // The form is hidden and the message is shown in its place.
        TextView message = (TextView) findViewById(R.id.message);
        message.setVisibility(View.VISIBLE);
        LinearLayout form = (LinearLayout) findViewById(R.id.form);
        form.setVisibility(View.GONE);
        // Replaces the validating listener, so further taps leave the screen through onBackPressed
        // instead of submitting again.
        this.confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Nothing is stored when the value is empty, so after recreation it reads back as null.
        if(!TextUtils.isEmpty(accountEmail)){
            savedInstanceState.putString("account_email", accountEmail);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected int getTitleResId() {
        return R.string.ChangeEmail;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.qbee_change_email;
    }


}
