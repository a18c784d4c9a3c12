/*
 * Extends the platform list view so that item-click listeners pass through an
 * AnalyticsActionsWrapper built with this view. The caller's listener is kept inside the wrapper,
 * and the base class only receives the wrapper. An analytics string taken from the layout
 * attributes in init is returned by getAnalyticsInfo.
 */
package com.weldenor.commonutilityandroid.view.extended;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.weldenor.commonutilityandroid.analytics.AnalyticsActionsWrapper;
import com.weldenor.commonutilityandroid.analytics.AnalyticsInfoHelper;

public class ExListView extends ListView implements AnalyticsActionsWrapper.AnalyticsActionListener {

    private AnalyticsActionsWrapper analyticsActionsWrapper;
    private String analyticsInfo;

    public ExListView(Context context) {
        super(context);
        init(null);
    }

    public ExListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Runs after super returns in every constructor; attrs is null for the context-only one.
     */
    private void init(AttributeSet attrs) {
        analyticsActionsWrapper = new AnalyticsActionsWrapper(this);
        analyticsInfo = AnalyticsInfoHelper.getAnalyticsInfo(this, attrs);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The wrapper is filled first and then registered, so the base class never holds the
        // caller's listener directly.
        analyticsActionsWrapper.setWrappedOnItemClickListener(listener);
        super.setOnItemClickListener(analyticsActionsWrapper);
    }

    @Override
    public String getAnalyticsInfo() {
        return analyticsInfo;
    }
}
