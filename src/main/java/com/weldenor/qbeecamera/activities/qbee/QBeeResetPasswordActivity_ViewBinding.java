package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;
import android.widget.TextView;

import butterknife.a.b_2;

import com.weldenor.qbeecamera.R;

/**
 * Assigns message_tv and user_tv from the source view and routes clicks on confirm_btn to
 * onResetPasswordBtnClick.
 */
public class QBeeResetPasswordActivity_ViewBinding<T extends QBeeResetPasswordActivity> extends BaseQBeeActivity_ViewBinding<T> {
    private View confirmButton;

    public QBeeResetPasswordActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.message_tv = b_2.b(source, R.id.message, "field 'message_tv'", TextView.class);
        target.user_tv = b_2.b(source, R.id.usernameOrEmail, "field 'user_tv'", TextView.class);
        // The view is kept in a field so the click listener stays attached to this binding's
        // button.
        confirmButton = b_2.a(source, R.id.confirm_btn, "method 'onResetPasswordBtnClick'");
        confirmButton.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void doClick(View v) {
                target.onResetPasswordBtnClick();
            }
        });
    }
}
