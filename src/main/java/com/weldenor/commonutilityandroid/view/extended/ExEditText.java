/*
 * Extends the compat edit text so that editor-action listeners are routed through an
 * AnalyticsActionsWrapper built with this view. No analytics string is cached: getAnalyticsInfo
 * asks the helper on every call, passing only the view, so the result follows the view's state at
 * that moment.
 */
package com.weldenor.commonutilityandroid.view.extended;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weldenor.commonutilityandroid.analytics.AnalyticsActionsWrapper;
import com.weldenor.commonutilityandroid.analytics.AnalyticsInfoHelper;

public class ExEditText extends AppCompatEditText implements AnalyticsActionsWrapper.AnalyticsActionListener {
    private AnalyticsActionsWrapper analyticsActionsWrapper;

    public ExEditText(Context context) {
        super(context);
        init();
    }

    public ExEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * No attributes are passed in, because the analytics info is derived from the view itself on
     * demand.
     */
    private void init() {
        analyticsActionsWrapper = new AnalyticsActionsWrapper(this);
    }

    @Override
    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        // The caller's listener is stored in the wrapper, and the wrapper is registered with the
        // base class in its place.
        analyticsActionsWrapper.setWrappedOnEditorActionListener(l);
        super.setOnEditorActionListener(analyticsActionsWrapper);
    }

    @Override
    public String getAnalyticsInfo() {
        return AnalyticsInfoHelper.getAnalyticsInfo(this);
    }
}
