/*
 * Fills the change-password screen's six view fields from the inflated layout after the base
 * binding has run. Each view's type is checked as it is found.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class QbeeChangePasswordActivity_ViewBinding<T extends QbeeChangePasswordActivity> extends BaseQBeeActivity_ViewBinding<T> {

    public QbeeChangePasswordActivity_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class. The string names the field in that error.
        target.confirm_btn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'confirm_btn'", ImageView.class);
        target.old_password_et = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'old_password_et'", EditText.class);
        target.new_password_et = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'new_password_et'", EditText.class);
        target.confirm_password_et = Utils.findRequiredViewAsType(source, R.id.new_password_confirmation, "field 'confirm_password_et'", EditText.class);
        target.message_tv = Utils.findRequiredViewAsType(source, R.id.message, "field 'message_tv'", TextView.class);
        target.form_ll = Utils.findRequiredViewAsType(source, R.id.form, "field 'form_ll'", LinearLayout.class);
    }
}
