/*
 * Binds the login screen after the base login binding. It assigns the name and password text views
 * to the target and sets debouncing click listeners on the login button and the forgot-password
 * view, which call onLoginBtnClick and onForgotPasswordBtnClick.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class QBeeLoginActivity_ViewBinding<T extends QBeeLoginActivity> extends BaseQBeeLoginActivity_ViewBinding<T> {

    private View loginButtonView;
    private View forgotPasswordView;

    public QBeeLoginActivity_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        // The fields are assigned before the listeners are set, so onLoginBtnClick can read them
        // on the first click.
        target.username_tv = Utils.findRequiredViewAsType(source, R.id.login_name, "field 'username_tv'", TextView.class);
        target.password_tv = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'password_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.log_btn, "method 'onLoginBtnClick'");
        loginButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onLoginBtnClick();
            }
        });
        // A missing forgot_password view makes the lookup throw, with onForgotPasswordBtnClick
        // named in the message.
        view = Utils.findRequiredView(source, R.id.forgot_password, "method 'onForgotPasswordBtnClick'");
        forgotPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onForgotPasswordBtnClick();
            }
        });
    }
}
