/*
 * Extends the platform relative layout so that its click and long-click listeners are routed
 * through an AnalyticsActionsWrapper built with this view. Each setter gives the caller's listener
 * to the wrapper and registers the wrapper with the base class. The analytics string is computed
 * from the layout attributes in init and recomputed whenever the content description is set;
 * getAnalyticsInfo returns the latest value.
 */
package com.weldenor.commonutilityandroid.view.extended;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.weldenor.commonutilityandroid.analytics.AnalyticsActionsWrapper;
import com.weldenor.commonutilityandroid.analytics.AnalyticsInfoHelper;

public class ExRelativeLayout extends RelativeLayout implements AnalyticsActionsWrapper.AnalyticsActionListener {
    /**
     * The base class's actual click and long-click listener; it holds whatever listeners callers
     * supplied.
     */
    private AnalyticsActionsWrapper analyticsActionsWrapper;
    private String analyticsInfo;

    public ExRelativeLayout(Context context) {
        super(context);
        init(null);
    }

    public ExRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Shared by all constructors and run only after super returns; the context-only constructor
     * passes null attrs.
     */
    private void init(AttributeSet attrs) {
        analyticsActionsWrapper = new AnalyticsActionsWrapper(this);
        analyticsInfo = AnalyticsInfoHelper.getAnalyticsInfo(this, attrs);
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        super.setContentDescription(contentDescription);
        // Runs after the super call, so the helper sees the view with its new description; null
        // attrs because the layout attributes were not kept.
        analyticsInfo = AnalyticsInfoHelper.getAnalyticsInfo(this, null);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The base constructor sets the listener of an onClick attribute before init runs.
        if (analyticsActionsWrapper == null) {
            // init later replaces this field with a new wrapper, but the base class keeps this
            // earlier one with the attribute's listener.
            analyticsActionsWrapper = new AnalyticsActionsWrapper(this);
        }
        analyticsActionsWrapper.setWrappedOnClickListener(l);
        super.setOnClickListener(analyticsActionsWrapper);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // The caller's listener goes into the wrapper, and the wrapper is registered in its place.
        analyticsActionsWrapper.setWrappedOnLongClickListener(l);
        super.setOnLongClickListener(analyticsActionsWrapper);
    }

    @Override
    public String getAnalyticsInfo() {
        return analyticsInfo;
    }
}
