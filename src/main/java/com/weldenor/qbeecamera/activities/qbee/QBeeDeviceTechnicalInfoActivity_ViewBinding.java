package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class QBeeDeviceTechnicalInfoActivity_ViewBinding < T extends QBeeDeviceTechnicalInfoActivity > extends BaseQBeeActivity_ViewBinding < T >
{
    public QBeeDeviceTechnicalInfoActivity_ViewBinding(T target, View source)
    {
        super(target, source);

        // showTechnicalDetails adds its rows to rl and writes the camera name into deviceName.
        target.rl = Utils.findRequiredViewAsType(source, R.id.info_items, "field 'rl'", LinearLayout.class);
        target.deviceName = Utils.findRequiredViewAsType(source, R.id.dev_name, "field 'deviceName'", TextView.class);
    }
}
