/*
 * Assigns the activity's container field after the base bindings, using ButterKnife's
 * required-view lookup, which fails if R.id.container is missing.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class QBeeCommonSettingsCameraActivity_ViewBinding < T extends QBeeCommonSettingsCameraActivity > extends BaseQBeeActivity_ViewBinding < T >
{
    public QBeeCommonSettingsCameraActivity_ViewBinding(T target, View source)
    {
        super(target, source);

        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    }
}
