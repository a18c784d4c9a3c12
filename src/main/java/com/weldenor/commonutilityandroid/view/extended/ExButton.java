/*
 * Extends the compat button so that its click and long-click listeners pass through an
 * AnalyticsActionsWrapper built with this view. Each setter gives the caller's listener to the
 * wrapper and registers the wrapper with the base class in its place. The analytics string is
 * computed from the layout attributes in init and recomputed whenever the content description
 * changes. getAnalyticsInfo returns it through the AnalyticsActionListener interface.
 */
package com.weldenor.commonutilityandroid.view.extended;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.weldenor.commonutilityandroid.analytics.AnalyticsActionsWrapper;
import com.weldenor.commonutilityandroid.analytics.AnalyticsInfoHelper;

public class ExButton extends AppCompatButton implements AnalyticsActionsWrapper.AnalyticsActionListener {

    /**
     * The object the base class actually holds as click and long-click listener; each setter
     * stores the caller's listener in it first.
     */
    private AnalyticsActionsWrapper analyticsActionsWrapper;
    private String analyticsInfo;

    public ExButton(Context context) {
        super(context);
        init(null);
    }

    public ExButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Runs from every constructor, but only after super returns; the context-only constructor
     * passes null attrs.
     */
    private void init(AttributeSet attrs) {
        analyticsActionsWrapper = new AnalyticsActionsWrapper(this);
        analyticsInfo = AnalyticsInfoHelper.getAnalyticsInfo(this, attrs);
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        super.setContentDescription(contentDescription);
        // Runs after the super call, so the helper is given the view with its new description
        // already set; null stands in for attrs because they were not kept.
        analyticsInfo = AnalyticsInfoHelper.getAnalyticsInfo(this, null);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The base constructor sets the listener of an onClick attribute before init runs.
        if (analyticsActionsWrapper == null) {
            // init later replaces this field with a new wrapper, but the base class keeps this
            // earlier one, which still holds the attribute's listener.
            analyticsActionsWrapper = new AnalyticsActionsWrapper(this);
        }
        analyticsActionsWrapper.setWrappedOnClickListener(l);
        super.setOnClickListener(analyticsActionsWrapper);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        analyticsActionsWrapper.setWrappedOnLongClickListener(l);
        super.setOnLongClickListener(analyticsActionsWrapper);
    }

    @Override
    public String getAnalyticsInfo() {
        return analyticsInfo;
    }
}
