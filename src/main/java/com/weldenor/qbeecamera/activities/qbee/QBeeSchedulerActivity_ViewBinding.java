/*
 * Connects QBeeSchedulerActivity to its layout once the base binding has run. It assigns the
 * segment RadioGroup and the two copy-mode buttons; no click handlers are set, because the
 * activity listens to the RadioGroup itself.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.views.SegmentedControlButton;

public class QBeeSchedulerActivity_ViewBinding<T extends QBeeSchedulerActivity> extends BaseQBeeActivity_ViewBinding<T> {
    public QBeeSchedulerActivity_ViewBinding(T target, View source) {
        super(target, source);
        // Throws when an id is missing or the view has the wrong type, naming the field in the
        // message.
        target.scheduleSegment = Utils.findRequiredViewAsType(source, R.id.scheduleSegment, "field 'scheduleSegment'", RadioGroup.class);
        target.allWeekdaysSegment = Utils.findRequiredViewAsType(source, R.id.allWeekdaysSegment, "field 'allWeekdaysSegment'", SegmentedControlButton.class);
        target.workdaysSegment = Utils.findRequiredViewAsType(source, R.id.workdaysSegment, "field 'workdaysSegment'", SegmentedControlButton.class);
    }
}
