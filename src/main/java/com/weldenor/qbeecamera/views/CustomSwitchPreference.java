/*
 * Binds a SwitchPreference to a SwitchCompat found in its row layout by id, keeping the stored
 * checked state and the widget in step. On each bind, listeners left on switches in the row are
 * cleared first. The switch is then set from the preference with its listener detached, and the
 * listener given to setCheckedChangeListener is attached again afterwards.
 */
package com.weldenor.qbeecamera.views;

import android.content.Context;
import android.preference.SwitchPreference;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.weldenor.commonutilityandroid.utils.FontUtils;
import com.weldenor.qbeecamera.R;

public class CustomSwitchPreference extends SwitchPreference {

    /**
     * Kept separately so refreshSwitch can detach it while syncing and then reattach it; null
     * means none is attached.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private SwitchCompat switchView;

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchPreference(Context context) {
        super(context, null);
    }

    @Override
    protected void onBindView(View view) {
        // Clearing first means the binding below cannot trigger a listener that an earlier bind
        // left on a switch in this row.
        this.clearSwitchListeners((ViewGroup) view);
        super.onBindView(view);
        switchView = (SwitchCompat) view.findViewById(R.id.toggle_switch);
        FontUtils.overrideFonts(switchView);
        if (switchView != null) {
            refreshSwitch();
        }
    }

    @Override
    public void setChecked(boolean isChecked) {
        // Plain setChecked pushes the value to the switch with its listener still attached, so
        // that listener can fire.
        setCheckedState(isChecked, false);
    }

    public void setCheckedState(boolean isChecked, boolean refreshSwitch) {
        super.setChecked(isChecked);
        if(switchView != null) {
            if(refreshSwitch)
                refreshSwitch();
            else
                switchView.setChecked(isChecked);
        }
    }

    private void refreshSwitch() {
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(isChecked());
        if (this.checkedChangeListener != null) {
            switchView.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    private void clearSwitchListeners(ViewGroup view) {
        if (view != null) {
            int childCount = view.getChildCount();
            // Depth-first search: a SwitchCompat among a group's children ends the scan of that
            // group's remaining children, while nested groups met before it are searched fully.
            for (int i = 0; i < childCount; ++i) {
                View childView = view.getChildAt(i);
                if (childView instanceof SwitchCompat) {
                    ((SwitchCompat) childView).setOnCheckedChangeListener(null);
                    break;
                }
                if (childView instanceof ViewGroup) {
                    clearSwitchListeners((ViewGroup)childView);
                }
            }
        }
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }
}
