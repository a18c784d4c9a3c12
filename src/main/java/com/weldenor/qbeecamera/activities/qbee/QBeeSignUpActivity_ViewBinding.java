/*
 * Binds QBeeSignUpActivity to its layout once the base login binding has set up its own views. The
 * three input fields are assigned to the activity, the log_btn view calls onLoginBtnClick, and the
 * confirm_message view opens the terms through onConfirmMessageClick.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class QBeeSignUpActivity_ViewBinding<T extends QBeeSignUpActivity> extends BaseQBeeLoginActivity_ViewBinding<T> {
    private View loginButton;
    private View confirmMessageView;

    public QBeeSignUpActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.username_tv = Utils.findRequiredViewAsType(source, R.id.signup_username, "field 'username_tv'", TextView.class);
        target.password_tv = Utils.findRequiredViewAsType(source, R.id.signup_password, "field 'password_tv'", TextView.class);
        target.email_tv = Utils.findRequiredViewAsType(source, R.id.signup_email, "field 'email_tv'", TextView.class);
        // The view with id log_btn starts sign-up here, not login.
        loginButton = Utils.findRequiredView(source, R.id.log_btn, "method 'onLoginBtnClick'");
        // Debouncing keeps quick repeated taps from each running validation and starting the
        // license screen.
        loginButton.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginBtnClick();
            }
        });
        // A missing confirm_message id throws at bind time, quoting the method name.
        confirmMessageView = Utils.findRequiredView(source, R.id.confirm_message, "method 'onConfirmMessageClick'");
        confirmMessageView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmMessageClick();
            }
        });
    }
}
