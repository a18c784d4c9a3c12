/*
 * Extends the compat image view so that its click and long-click listeners are routed through an
 * AnalyticsActionsWrapper created with this view. Nothing is cached for analytics:
 * getAnalyticsInfo calls the helper with only the view on every call, so it reflects the view's
 * current state.
 */
package com.weldenor.commonutilityandroid.view.extended;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.weldenor.commonutilityandroid.analytics.AnalyticsActionsWrapper;
import com.weldenor.commonutilityandroid.analytics.AnalyticsInfoHelper;

public class ExImageView extends AppCompatImageView implements AnalyticsActionsWrapper.AnalyticsActionListener {

    private AnalyticsActionsWrapper analyticsActionsWrapper;

    public ExImageView(Context context) {
        super(context);
        init();
    }

    public ExImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Takes no attributes because analytics info is computed on demand rather than at
     * construction.
     */
    private void init() {
        analyticsActionsWrapper = new AnalyticsActionsWrapper(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The base constructor sets the listener of an onClick attribute before init runs.
        if (analyticsActionsWrapper == null) {
            // init later overwrites this field with a new wrapper, while the base class keeps this
            // earlier one holding the attribute's listener.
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
        return AnalyticsInfoHelper.getAnalyticsInfo(this);
    }
}
