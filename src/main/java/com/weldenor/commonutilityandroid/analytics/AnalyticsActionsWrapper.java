/*
 * Stands in as the listener for several Android widget callbacks and, for each event, first
 * records a tracking action and then forwards the event to the matching wrapped listener. The
 * label for each action comes from the AnalyticsActionListener given at construction, and it is
 * asked for the label again on every event. Wrapped listeners are attached through the setters.
 * When the wrapped listener for an event family is null, the event is dropped entirely: nothing is
 * tracked, and the boolean callbacks return false.
 */
package com.weldenor.commonutilityandroid.analytics;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

public class AnalyticsActionsWrapper implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, TextView.OnEditorActionListener {

    /**
     * One field per event family, all package-private. A null field disables both tracking and
     * forwarding for that family.
     */
    View.OnClickListener wrappedOnClickListener;
    View.OnLongClickListener wrappedOnLongClickListener;
    AdapterView.OnItemClickListener wrappedOnItemClickListener;
    CompoundButton.OnCheckedChangeListener wrappedOnCheckedChangeListener;
    RadioGroup.OnCheckedChangeListener wrappedOnRadioCheckedChangeListener;
    TextView.OnEditorActionListener wrappedOnEditorActionListener;
    SeekBar.OnSeekBarChangeListener wrappedOnSeekBarChangeListener;
    private AnalyticsActionListener analyticsActionListener;

    public void setWrappedOnClickListener(View.OnClickListener wrappedOnClickListener) {
        this.wrappedOnClickListener = wrappedOnClickListener;
    }

    public View.OnClickListener getWrappedOnClickListener() {
        return wrappedOnClickListener;
    }

    public void setWrappedOnLongClickListener(View.OnLongClickListener wrappedOnLongClickListener) {
        this.wrappedOnLongClickListener = wrappedOnLongClickListener;
    }

    public View.OnLongClickListener getWrappedOnLongClickListener() {
        return wrappedOnLongClickListener;
    }

    public void setWrappedOnItemClickListener(AdapterView.OnItemClickListener wrappedOnItemClickListener) {
        this.wrappedOnItemClickListener = wrappedOnItemClickListener;
    }

    public AdapterView.OnItemClickListener getWrappedOnItemClickListener() {
        return wrappedOnItemClickListener;
    }

    public void setWrappedOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener wrappedOnCheckedChangeListener) {
        this.wrappedOnCheckedChangeListener = wrappedOnCheckedChangeListener;
    }

    public CompoundButton.OnCheckedChangeListener getWrappedOnCheckedChangeListener() {
        return wrappedOnCheckedChangeListener;
    }

    public void setWrappedOnRadioCheckedChangeListener(RadioGroup.OnCheckedChangeListener wrappedOnRadioCheckedChangeListener) {
        this.wrappedOnRadioCheckedChangeListener = wrappedOnRadioCheckedChangeListener;
    }

    public RadioGroup.OnCheckedChangeListener getWrappedOnRadioCheckedChangeListener() {
        return wrappedOnRadioCheckedChangeListener;
    }

    public void setWrappedOnEditorActionListener(TextView.OnEditorActionListener wrappedOnEditorActionListener) {
        this.wrappedOnEditorActionListener = wrappedOnEditorActionListener;
    }

    public TextView.OnEditorActionListener getWrappedOnEditorActionListener() {
        return wrappedOnEditorActionListener;
    }

    public void setWrappedOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener wrappedOnSeekBarChangeListener) {
        this.wrappedOnSeekBarChangeListener = wrappedOnSeekBarChangeListener;
    }

    public SeekBar.OnSeekBarChangeListener getWrappedOnSeekBarChangeListener() {
        return wrappedOnSeekBarChangeListener;
    }

    /**
     * This listener is called on every tracked event. It must therefore be non-null once any
     * wrapped listener is set, or sendAnalyticsInfo throws a NullPointerException.
     */
    public AnalyticsActionsWrapper(AnalyticsActionListener analyticsActionListener) {
        this.analyticsActionListener = analyticsActionListener;
    }

    @Override
    public void onClick(View view) {
        if (wrappedOnClickListener != null) {
            // Tracking runs before forwarding, so the action is already recorded even if the
            // wrapped listener throws.
            sendAnalyticsInfo();
            wrappedOnClickListener.onClick(view);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (wrappedOnLongClickListener != null) {
            sendAnalyticsInfo();
            return wrappedOnLongClickListener.onLongClick(v);
        }

        // With no wrapped listener, the long click is reported as not consumed.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        if (wrappedOnItemClickListener != null) {
            sendAnalyticsInfo();
            wrappedOnItemClickListener.onItemClick(adapterView, view, position, rowId);
        }
    }

    /**
     * @param buttonView The compound button view whose state has changed.
     * @param isChecked  The new checked state of buttonView.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (wrappedOnCheckedChangeListener != null) {
            // Tracks the label with the new state appended, so a label "alerts" checked on becomes
            // "alertsON".
            sendAnalyticsState(isChecked);
            wrappedOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
    }

    /**
     * @param group     The group in which the checked radio button has changed.
     * @param checkedId The unique identifier of the newly checked radio button.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (wrappedOnRadioCheckedChangeListener != null) {
            sendAnalyticsInfo();
            wrappedOnRadioCheckedChangeListener.onCheckedChanged(group, checkedId);
        }
    }


    /**
     * Called when an action is being performed.
     *
     * @param v        The view that was clicked.
     * @param actionId Identifier of the action.  This will be either the
     *                 identifier you supplied, or {@link android.view.inputmethod.EditorInfo#IME_NULL
     *                 EditorInfo.IME_NULL} if being called due to the enter key
     *                 being pressed.
     * @param event    If triggered by an enter key, this is the event;
     *                 otherwise, this is null.
     * @return Return true if you have consumed the action, else false.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (wrappedOnEditorActionListener != null) {
            sendAnalyticsInfo();
            return wrappedOnEditorActionListener.onEditorAction(v, actionId, event);
        }

        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress steps are forwarded without tracking, so a drag records a single action, at
        // release in onStopTrackingTouch.
        if (wrappedOnSeekBarChangeListener != null) {
            wrappedOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (wrappedOnSeekBarChangeListener != null) {
            wrappedOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (wrappedOnSeekBarChangeListener != null) {
            sendAnalyticsInfo();
            wrappedOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
        }
    }

    /**
     * Reads the label fresh each time; a null or empty label skips tracking. Otherwise
     * TrackingHelper.trackAction puts the current immersion path before it.
     */
    private void sendAnalyticsInfo() {
        String analyticsInfo = analyticsActionListener.getAnalyticsInfo();
        if (!TextUtils.isEmpty(analyticsInfo)) {
            TrackingHelper.trackAction(analyticsInfo);
        }
    }

    /**
     * Uses the same empty-label rule, with ON or OFF appended directly and no separator in
     * between.
     */
    private void sendAnalyticsState(boolean isChecked) {
        String analyticsInfo = analyticsActionListener.getAnalyticsInfo();
        if (!TextUtils.isEmpty(analyticsInfo)) {
            TrackingHelper.trackAction(analyticsInfo + (isChecked ? "ON" : "OFF"));
        }
    }

    /**
     * Supplies the label per event; returning null or empty means the event is still forwarded but
     * not tracked.
     */
    public interface AnalyticsActionListener {
        String getAnalyticsInfo();
    }


}
