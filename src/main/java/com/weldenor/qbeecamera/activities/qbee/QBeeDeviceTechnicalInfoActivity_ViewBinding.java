/*
 * Binds the two required views of QBeeDeviceTechnicalInfoActivity from the source view into its
 * fields, after the base class has made its own bindings.
 */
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
        // The base bindings come first; a missing info_items or dev_name view makes the required
        // lookup fail.
        super(target, source);

        // showTechnicalDetails adds its rows to infoItems and writes the camera name into deviceName.
        target.infoItems = Utils.findRequiredViewAsType(source, R.id.info_items, "field 'infoItems'", LinearLayout.class);
        target.deviceName = Utils.findRequiredViewAsType(source, R.id.dev_name, "field 'deviceName'", TextView.class);
    }
}
