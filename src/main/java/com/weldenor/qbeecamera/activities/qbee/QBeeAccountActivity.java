/*
 * Shows the signed-in account: the username comes from the session at once, then the email and
 * username are fetched and filled in. Taps on the change-email row, the change-password row and
 * the delete button are handled in onClick by view id. Change-email passes the last shown email to
 * its screen. Deleting asks for confirmation, removes the account, logs out, and then opens the
 * welcome screen with the back stack cleared.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.callbacks.LoadingCallback;
import com.weldenor.qbeecamera.http.WeakResponseHandler;
import com.weldenor.qbeecamera.http.responses.retrofit.UserInfoResponse;
import com.weldenor.qbeecamera.utils.DialogUtils;
import com.weldenor.qbeecamera.utils.NavigationUtils;

public class QBeeAccountActivity extends BaseQBeeActivity implements View.OnClickListener {

    @BindView(R.id.username_tv)
    protected TextView username_tv;
    @BindView(R.id.layout)
    protected RelativeLayout layout;
    @BindView(R.id.change_password)
    protected LinearLayout change_password_ll;
    @BindView(R.id.change_username)
    protected LinearLayout change_username_ll;
    @BindView(R.id.user_account_data)
    protected RelativeLayout user_data_ll;
    @BindView(R.id.delete_account_btn)
    protected Button delete_btn;
    @BindView(R.id.email_tv)
    protected TextView email_tv;
    /**
     * Starts empty and is replaced by the fetched email, so a change-email tap before the fetch
     * returns sends the initial value.
     */
    private String accountEmail = "";

    @Override
    protected int getTitleResId() {
        return R.string.Account;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.qbee_account_layout;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews fills in the username from the session when one exists, so a name shows
        // before the fetch answers.
        setupViews();

        showLoading();
        // Hidden after setupViews has already given this row its listener and title.
        change_username_ll.setVisibility(View.GONE);
        // fetchUserInfo answers with a UserInfoResponse. The progress is hidden only on that
        // success path.
        cameraController.fetchUserInfo(new WeakResponseHandler<UserInfoResponse>(this) {

            @Override
            public void handleResult(UserInfoResponse infoResponse) {
                showAccountInfo(infoResponse.getEmail(), infoResponse.getUsername());
                hideProgress();
            }

        });
    }

    public void showAccountInfo(String email, String username) {
        accountEmail = email;
        email_tv.setText(email);
        // A null or empty fetched username keeps the one taken from the session.
        if (!TextUtils.isEmpty(username)) {
            username_tv.setText(username);
        }
    }

    private void setupViews() {
        layout.setVisibility(View.VISIBLE);
        // Each row has its own child with id title_tv, found inside that row, and that child
        // receives the row's label.
        change_username_ll.setOnClickListener(this);
        ((TextView) change_username_ll.findViewById(R.id.title_tv)).setText(R.string.ChangeEmail);
        change_password_ll.setOnClickListener(this);
        ((TextView) change_password_ll.findViewById(R.id.title_tv)).setText(R.string.ChangePassword);
        delete_btn.setOnClickListener(this);
        // Clearing the transformation shows the label as written, without the button's default
        // text transformation such as all caps.
        delete_btn.setTransformationMethod(null);
        if (cameraController.getSession() != null) {
            username_tv.setText(cameraController.getSession().getUsername());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_username:
                Intent switchActivityIntent = new Intent(this, QBeeChangeEmailActivity.class);
                // Sent under the key account_email.
                switchActivityIntent.putExtra("account_email", accountEmail);
                startActivity(switchActivityIntent);
                break;
            case R.id.change_password:
                startActivity(new Intent(this, QbeeChangePasswordActivity.class));
                break;
            case R.id.delete_account_btn:
                showDeleteAccountDialog();
                break;
            // This branch calls the same logout that the base binding attaches to logout_btn.
            case R.id.logout_btn:
                logout();
                break;
        }
    }

    private void showDeleteAccountDialog() {
        MaterialDialog.Builder builder = DialogUtils.createBuilder(getString(R.string.DeleteAccountConfirmation), getString(R.string.DeleteAccountMessage), R.string.DeleteAccount, null, R.string.Cancel);
        // Kept in a local because inside the anonymous callbacks, this would name the callback,
        // while WeakResponseHandler needs the activity.
        QBeeAccountActivity activity = this;
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                showLoading();
                // Deletion goes through removeAccount. On success the session is logged out and
                // the app moves to the welcome screen with the stack cleared.
                cameraController.removeAccount(new WeakResponseHandler<Void>(activity) {

                    @Override
                    public void handleResult(Void response) {
                        // Only hideProgress is acted on, as the end of logout; visibility changes
                        // are ignored.
                        cameraController.logout(new LoadingCallback() {

                            @Override
                            public void hideProgress() {
                                NavigationUtils.changeActivityClearAll(QBeeWelcomeActivity.class);
                            }

                            @Override
                            public void setProgressVisible(boolean visible) {

                            }
                        });
                    }

                });
            }
        });

        builder.show();
    }


}
