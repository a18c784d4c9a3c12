/*
 * Binds CameraSettingsView's annotated fields to views found by resource id in a source view, and
 * clears them on unbind. The constructor resolves each field through ButterKnife's
 * Utils.findRequiredViewAsType, which fails when an id is absent or has the wrong type. unbind
 * nulls the same fields and may run only once per binding.
 */
package com.weldenor.qbeecamera.views.add_camera;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class CameraSettingsView_ViewBinding<T extends CameraSettingsView> implements Unbinder {
  protected T target;

  public CameraSettingsView_ViewBinding(T target, View source) {
    this.target = target;

    target.removeFromAccount = Utils.findRequiredViewAsType(source, R.id.removeFromAccount, "field 'removeFromAccount'", Button.class);
    target.motionDetectionSwitch = Utils.findRequiredViewAsType(source, R.id.motionDetectionSwitch, "field 'motionDetectionSwitch'", Switch.class);
    target.privacySwitch = Utils.findRequiredViewAsType(source, R.id.privacySwitch, "field 'privacySwitch'", Switch.class);
    target.ledSwitch = Utils.findRequiredViewAsType(source, R.id.ledSwitch, "field 'ledSwitch'", Switch.class);
    target.motionNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.motionNotificationSwitch, "field 'motionNotificationSwitch'", Switch.class);
    // Field and id names differ here: recordSegment comes from motionRecordSegment and
    // motionDetectionSegment from motionSegment, matching the @BindView ids on the view.
    target.recordSegment = Utils.findRequiredViewAsType(source, R.id.motionRecordSegment, "field 'recordSegment'", RadioGroup.class);
    target.motionDetectionSegment = Utils.findRequiredViewAsType(source, R.id.motionSegment, "field 'motionDetectionSegment'", RadioGroup.class);
    target.deviceNameTextEdit = Utils.findRequiredViewAsType(source, R.id.deviceNameTextEdit, "field 'deviceNameTextEdit'", EditText.class);
    target.technicalDetailsLayout = Utils.findRequiredViewAsType(source, R.id.technicalDetailsLayout, "field 'technicalDetailsLayout'", LinearLayout.class);
    target.movementScheduleLayout = Utils.findRequiredViewAsType(source, R.id.movementScheduleLayout, "field 'movementScheduleLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.removeFromAccount = null;
    target.motionDetectionSwitch = null;
    target.privacySwitch = null;
    target.ledSwitch = null;
    target.motionNotificationSwitch = null;
    target.recordSegment = null;
    target.motionDetectionSegment = null;
    target.deviceNameTextEdit = null;
    target.technicalDetailsLayout = null;
    target.movementScheduleLayout = null;

    // Clearing target last is what makes the check above fail on a repeated call.
    this.target = null;
  }
}
