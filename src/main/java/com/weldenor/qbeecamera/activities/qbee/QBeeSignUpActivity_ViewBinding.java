package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;
import android.widget.TextView;

import butterknife.a.b_2;

import com.weldenor.qbeecamera.R;

/**
 * Assigns the three sign-up fields and routes log_btn to onLoginBtnClick and confirm_message to
 * onConfirmMessageClick.
 */
public class QBeeSignUpActivity_ViewBinding<T extends QBeeSignUpActivity> extends BaseQBeeLoginActivity_ViewBinding<T> {
    private View loginButton;
    private View confirmMessageView;

    public QBeeSignUpActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.username_tv = b_2.b(source, R.id.signup_username, "field 'username_tv'", TextView.class);
        target.password_tv = b_2.b(source, R.id.signup_password, "field 'password_tv'", TextView.class);
        target.email_tv = b_2.b(source, R.id.signup_email, "field 'email_tv'", TextView.class);
        // log_btn starts sign-up validation here, not a login.
        loginButton = b_2.a(source, R.id.log_btn, "method 'onLoginBtnClick'");
        loginButton.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void doClick(View v) {
                target.onLoginBtnClick();
            }
        });
        confirmMessageView = b_2.a(source, R.id.confirm_message, "method 'onConfirmMessageClick'");
        confirmMessageView.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void doClick(View v) {
                target.onConfirmMessageClick();
            }
        });
    }
}
