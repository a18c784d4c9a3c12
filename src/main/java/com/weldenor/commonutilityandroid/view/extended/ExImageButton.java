/*
 * Extends the compat image button so that its click and long-click listeners are routed through an
 * AnalyticsActionsWrapper created with this view. The caller's listener goes into the wrapper,
 * which is then registered with the base class. The analytics string is computed once from the
 * layout attributes in init and returned unchanged by getAnalyticsInfo.
 */
package com.weldenor.commonutilityandroid.view.extended;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.weldenor.commonutilityandroid.analytics.AnalyticsActionsWrapper;
import com.weldenor.commonutilityandroid.analytics.AnalyticsInfoHelper;

public class ExImageButton extends AppCompatImageButton implements AnalyticsActionsWrapper.AnalyticsActionListener {
    /**
     * Holds the caller's listeners; the base class sees only this wrapper.
     */
    private AnalyticsActionsWrapper analyticsActionsWrapper;
    private String analyticsInfo;

    public ExImageButton(Context context) {
        super(context);
        init(null);
    }

    public ExImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Called by every constructor after super returns; the context-only constructor passes null
     * attrs.
     */
    private void init(AttributeSet attrs) {
        analyticsActionsWrapper = new AnalyticsActionsWrapper(this);
        analyticsInfo = AnalyticsInfoHelper.getAnalyticsInfo(this, attrs);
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
        // The caller's listener is stored first, then the wrapper is registered in its place.
        analyticsActionsWrapper.setWrappedOnLongClickListener(l);
        super.setOnLongClickListener(analyticsActionsWrapper);
    }

    @Override
    public String getAnalyticsInfo() {
        return analyticsInfo;
    }
}
