/*
 * Sets the change-email activity's confirm_btn from the source view after the base binding. The
 * required lookup fails at bind time if the layout lacks that id.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class QBeeChangeEmailActivity_ViewBinding<T extends QBeeChangeEmailActivity>
        extends BaseQBeeActivity_ViewBinding<T> {

    public QBeeChangeEmailActivity_ViewBinding(T activity, View source) {
        super(activity, source);

        activity.confirm_btn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'confirm_btn'", ImageView.class);
    }
}
