/*
 * Extends the platform check box so that checked-change listeners go through an
 * AnalyticsActionsWrapper built with this view. The caller's listener is kept inside the wrapper,
 * and the base class is only handed the wrapper. An analytics string is computed from the layout
 * attributes once, in init, and getAnalyticsInfo returns it unchanged.
 */
package com.weldenor.commonutilityandroid.view.extended;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.weldenor.commonutilityandroid.analytics.AnalyticsActionsWrapper;
import com.weldenor.commonutilityandroid.analytics.AnalyticsInfoHelper;

public class ExCheckBox extends CheckBox implements AnalyticsActionsWrapper.AnalyticsActionListener {

    private AnalyticsActionsWrapper analyticsActionsWrapper;
    private String analyticsInfo;

    public ExCheckBox(Context context) {
        super(context);
        init(null);
    }

    public ExCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Called from each constructor after super returns; attrs is null for the context-only
     * constructor.
     */
    private void init(AttributeSet attrs) {
        analyticsActionsWrapper = new AnalyticsActionsWrapper(this);
        analyticsInfo = AnalyticsInfoHelper.getAnalyticsInfo(this, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // A null listener is stored in the wrapper as given, while the wrapper itself stays
        // registered.
        analyticsActionsWrapper.setWrappedOnCheckedChangeListener(listener);
        super.setOnCheckedChangeListener(analyticsActionsWrapper);
    }

    @Override
    public String getAnalyticsInfo() {
        return analyticsInfo;
    }
}
