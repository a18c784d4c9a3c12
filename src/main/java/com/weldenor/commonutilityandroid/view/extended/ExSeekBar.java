/*
 * Extends the platform seek bar so that seek-bar change listeners are routed through an
 * AnalyticsActionsWrapper built with this view. Nothing is cached: getAnalyticsInfo asks the
 * helper with only the view on every call, so the value follows the bar's current state.
 */
package com.weldenor.commonutilityandroid.view.extended;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.weldenor.commonutilityandroid.analytics.AnalyticsActionsWrapper;
import com.weldenor.commonutilityandroid.analytics.AnalyticsInfoHelper;

public class ExSeekBar extends SeekBar implements AnalyticsActionsWrapper.AnalyticsActionListener {

    private AnalyticsActionsWrapper analyticsActionsWrapper;

    public ExSeekBar(Context context) {
        super(context);
        init();
    }

    public ExSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * No attributes are needed, since analytics info is computed on demand.
     */
    private void init() {
        analyticsActionsWrapper = new AnalyticsActionsWrapper(this);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // Stores the caller's listener in the wrapper, then makes the wrapper the listener the
        // base class notifies.
        analyticsActionsWrapper.setWrappedOnSeekBarChangeListener(listener);
        super.setOnSeekBarChangeListener(analyticsActionsWrapper);
    }

    @Override
    public String getAnalyticsInfo() {
        return AnalyticsInfoHelper.getAnalyticsInfo(this);
    }
}
