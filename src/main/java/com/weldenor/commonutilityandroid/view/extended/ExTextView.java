/*
 * Extends the platform text view so that its click and long-click listeners are routed through an
 * AnalyticsActionsWrapper created with this view. Each setter gives the caller's listener to the
 * wrapper and registers the wrapper with the base class. An analytics string is computed from the
 * layout attributes in init, and getAnalyticsInfo returns it unchanged afterwards.
 */
package com.weldenor.commonutilityandroid.view.extended;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weldenor.commonutilityandroid.analytics.AnalyticsActionsWrapper;
import com.weldenor.commonutilityandroid.analytics.AnalyticsInfoHelper;

public class ExTextView extends TextView implements AnalyticsActionsWrapper.AnalyticsActionListener {

    private AnalyticsActionsWrapper analyticsActionsWrapper;
    private String analyticsInfo;
    private AttributeSet attributeSet;

    public ExTextView(Context context) {
        super(context);
        init(null);
    }

    public ExTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Runs from each constructor once super has returned; attrs is null for the context-only one
     * and is kept as given.
     */
    private void init(AttributeSet attrs) {
        attributeSet = attrs;
        analyticsActionsWrapper = new AnalyticsActionsWrapper(this);
        analyticsInfo = AnalyticsInfoHelper.getAnalyticsInfo(this, attrs);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The base constructor sets the listener of an onClick attribute before init runs.
        if (analyticsActionsWrapper == null) {
            // init later overwrites this field with a new wrapper, while the base class keeps this
            // earlier one, which holds the attribute's listener.
            analyticsActionsWrapper = new AnalyticsActionsWrapper(this);
        }
        analyticsActionsWrapper.setWrappedOnClickListener(l);
        super.setOnClickListener(analyticsActionsWrapper);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Stores the caller's listener, then registers the wrapper with the base class in its
        // place.
        analyticsActionsWrapper.setWrappedOnLongClickListener(l);
        super.setOnLongClickListener(analyticsActionsWrapper);
    }

    @Override
    public String getAnalyticsInfo() {
        return analyticsInfo;
    }
}
