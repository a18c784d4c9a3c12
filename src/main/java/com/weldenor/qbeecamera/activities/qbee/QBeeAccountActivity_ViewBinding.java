package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.a.b_2;

import com.weldenor.qbeecamera.R;

/**
 * Field names differ from view ids, for example change_username_ll binds change_username and
 * delete_btn binds delete_account_btn. onClick switches on those ids, so they must match the
 * layout.
 */
public class QBeeAccountActivity_ViewBinding<T extends QBeeAccountActivity> extends BaseQBeeActivity_ViewBinding<T> {
    public QBeeAccountActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.layout = b_2.b(source, R.id.layout, "field 'layout'", RelativeLayout.class);
        target.username_tv = b_2.b(source, R.id.username_tv, "field 'username_tv'", TextView.class);
        target.change_username_ll = b_2.b(source, R.id.change_username, "field 'change_username_ll'", LinearLayout.class);
        target.change_password_ll = b_2.b(source, R.id.change_password, "field 'change_password_ll'", LinearLayout.class);
        target.delete_btn = b_2.b(source, R.id.delete_account_btn, "field 'delete_btn'", Button.class);
        target.user_data_ll = b_2.b(source, R.id.user_account_data, "field 'user_data_ll'", RelativeLayout.class);
        target.email_tv = b_2.b(source, R.id.email_tv, "field 'email_tv'", TextView.class);
    }
}
