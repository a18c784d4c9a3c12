/*
 * Adds the login form's message and title views to the base binding's logout button; both lookups
 * allow a missing view, which leaves that field null.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class BaseQBeeLoginActivity_ViewBinding<T extends BaseQBeeLoginActivity> extends BaseQBeeActivity_ViewBinding<T> {
    public BaseQBeeLoginActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.authorization_message_tv = Utils.findOptionalViewAsType(source, R.id.login_message, "field 'authorization_message_tv'", TextView.class);
        target.title_tv = source.findViewById(R.id.title);
    }
}
