/*
 * Connects QBeeResetPasswordActivity to its layout once the base binding has run. The message and
 * input TextViews are looked up by id and assigned to the activity's fields, and the confirm
 * button is wired to onResetPasswordBtnClick.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class QBeeResetPasswordActivity_ViewBinding<T extends QBeeResetPasswordActivity> extends BaseQBeeActivity_ViewBinding<T> {
    private View confirmButton;

    public QBeeResetPasswordActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.message_tv = Utils.findRequiredViewAsType(source, R.id.message, "field 'message_tv'", TextView.class);
        target.user_tv = Utils.findRequiredViewAsType(source, R.id.usernameOrEmail, "field 'user_tv'", TextView.class);
        // findRequiredView throws when the layout has no confirm_btn; the quoted method name
        // appears in the message.
        confirmButton = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onResetPasswordBtnClick'");
        // The debouncing listener keeps quick repeated taps from each calling the handler.
        confirmButton.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResetPasswordBtnClick();
            }
        });
    }
}
