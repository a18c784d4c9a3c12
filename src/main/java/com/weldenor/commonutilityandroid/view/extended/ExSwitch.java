/*
 * Extends the compat switch so that checked-change listeners pass through an
 * AnalyticsActionsWrapper created with this view. The caller's listener is held inside the
 * wrapper, and only the wrapper is registered with the base class. The analytics string is
 * computed in init from the layout attributes and returned by getAnalyticsInfo through the
 * AnalyticsActionListener interface.
 */
package com.weldenor.commonutilityandroid.view.extended;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import com.weldenor.commonutilityandroid.analytics.AnalyticsActionsWrapper;
import com.weldenor.commonutilityandroid.analytics.AnalyticsInfoHelper;

public class ExSwitch extends SwitchCompat implements AnalyticsActionsWrapper.AnalyticsActionListener {

    private AnalyticsActionsWrapper analyticsActionsWrapper;
    private String analyticsInfo;

    public ExSwitch(Context context) {
        super(context);
        init(null);
    }

    public ExSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Called by every constructor after super returns; attrs is null for the context-only
     * constructor.
     */
    private void init(AttributeSet attrs) {
        analyticsActionsWrapper = new AnalyticsActionsWrapper(this);
        analyticsInfo = AnalyticsInfoHelper.getAnalyticsInfo(this, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // The wrapper is filled before it is registered, so the base class only ever holds the
        // wrapper.
        analyticsActionsWrapper.setWrappedOnCheckedChangeListener(listener);
        super.setOnCheckedChangeListener(analyticsActionsWrapper);
    }

    @Override
    public String getAnalyticsInfo() {
        // Returns the value computed from the layout's attributes at construction.
        return analyticsInfo;
    }
}
