/*
 * Binds the account screen's seven views onto the activity after the base binding has wired the
 * logout button.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class QBeeAccountActivity_ViewBinding<T extends QBeeAccountActivity> extends BaseQBeeActivity_ViewBinding<T> {
    public QBeeAccountActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup is required: findRequiredViewAsType throws, naming the field, if the id is
        // missing or the view has another type, so the layout must supply all seven ids.
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
        target.username_tv = Utils.findRequiredViewAsType(source, R.id.username_tv, "field 'username_tv'", TextView.class);
        target.change_username_ll = Utils.findRequiredViewAsType(source, R.id.change_username, "field 'change_username_ll'", LinearLayout.class);
        target.change_password_ll = Utils.findRequiredViewAsType(source, R.id.change_password, "field 'change_password_ll'", LinearLayout.class);
        target.delete_btn = Utils.findRequiredViewAsType(source, R.id.delete_account_btn, "field 'delete_btn'", Button.class);
        target.user_data_ll = Utils.findRequiredViewAsType(source, R.id.user_account_data, "field 'user_data_ll'", RelativeLayout.class);
        target.email_tv = Utils.findRequiredViewAsType(source, R.id.email_tv, "field 'email_tv'", TextView.class);
    }
}
