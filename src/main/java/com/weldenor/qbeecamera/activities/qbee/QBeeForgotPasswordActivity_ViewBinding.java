/*
 * Wires the forgot-password screen's clicks after the base binding. The username field view calls
 * resetByUsername and the email field view calls resetByEmail.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class QBeeForgotPasswordActivity_ViewBinding<T extends QBeeForgotPasswordActivity> extends BaseQBeeActivity_ViewBinding<T> {

    private View usernameFieldView;
    private View emailFieldView;

    public QBeeForgotPasswordActivity_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        view = Utils.findRequiredView(source, R.id.username_field, "method 'resetByUsername'");
        usernameFieldView = view;
        // A debouncing listener ignores a click that comes right after another, so a quick double
        // tap opens the reset screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.resetByUsername();
            }
        });
        // The same view variable is reused; the email view is kept in its own field, like the
        // username view above.
        view = Utils.findRequiredView(source, R.id.email_field, "method 'resetByEmail'");
        emailFieldView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.resetByEmail();
            }
        });
    }
}
