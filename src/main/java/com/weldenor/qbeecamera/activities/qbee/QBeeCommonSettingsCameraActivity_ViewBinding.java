package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;
import android.view.ViewGroup;

import butterknife.a.b_2;

import com.weldenor.qbeecamera.R;

public class QBeeCommonSettingsCameraActivity_ViewBinding < T extends QBeeCommonSettingsCameraActivity > extends BaseQBeeActivity_ViewBinding < T >
{
    public QBeeCommonSettingsCameraActivity_ViewBinding(T target, View source)
    {
        super(target, source);

        // Every screen shown by showView is inflated into this container.
        target.container = b_2.b(source, R.id.container, "field 'container'", ViewGroup.class);
    }
}
