/*
 * Base class for one list row that builds its own view. In getView, a nonzero layout id and
 * visible or absent content lead to inflating the layout. The subclass then creates a view holder,
 * and init and then setListeners are called on it. In any other case a disabled empty View is
 * returned. Visibility, on-state and group membership are passed to the ListItemContent; with no
 * content the item counts as visible and has no group.
 */
package com.weldenor.commonutilityandroid.lists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.weldenor.commonutilityandroid.analytics.AnalyticsActionsWrapper;
import com.weldenor.commonutilityandroid.app.AppHolder;

import java.util.List;

public abstract class BaseListItem {

    /**
     * Holds the holder from the most recent getView, which replaces it on each call.
     */
    private BaseViewHolder viewHolder;

    protected ListItemContent content;

    /**
     * The inflater is fetched once from AppHolder when the item is constructed.
     */
    protected LayoutInflater inflater = AppHolder.getLayoutInflater();

    public BaseListItem() {

    }

    public BaseListItem(ListItemContent content) {
        this.content = content;
    }

    public BaseViewHolder getViewHolder() {
        return viewHolder;
    }

    public ListItemContent getContent() {
        return content;
    }

    public View getView(View convertView, ViewGroup parent) {

        View view = null;

        int layoutId = getLayoutId();

        // A layout id of 0 means the item has no layout, so the placeholder is shown.
        if ((layoutId != 0) && ((content == null) || content.isVisible())) {
            // Inflating with a null root means the root element's XML layout params are not
            // applied.
            view = inflater.inflate(layoutId, null);
            viewHolder = createViewHolder(view);
            // createViewHolder may return null, and then init and setListeners are skipped.
            if (viewHolder != null) {
                viewHolder.init();
                viewHolder.setListeners(view);
            }
        } else {
            // Empty, disabled placeholder view
            view = new View(AppHolder.getCurrentActivity());
            view.setEnabled(false);
        }

        return view;
    }

    protected abstract int getLayoutId();

    protected abstract BaseViewHolder createViewHolder(View view);

    private View prepareView() {
        View view = inflater.inflate(getLayoutId(), null);
        viewHolder = createViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    public void addToList(List<BaseListItem> list) {
        list.add(this);
    }

    /**
     * Does nothing by default; group items can override it to remove a child.
     */
    public void removeFromGroup(BaseListItem baseListItem) {
    }

    public void clear() {
        // Clearing asks the group, found through the content, to remove this item.
        BaseListItem group = getGroup();
        if (group != null) {
            group.removeFromGroup(this);
        }
    }

    /**
     * On construction it binds ButterKnife-annotated views and wraps itself in an
     * AnalyticsActionsWrapper as the listener.
     */
    protected abstract class BaseViewHolder implements AnalyticsActionsWrapper.AnalyticsActionListener {

        protected AnalyticsActionsWrapper analyticsActionsWrapper;

        public BaseViewHolder(View view) {
            ButterKnife.bind(this, view);
            analyticsActionsWrapper = new AnalyticsActionsWrapper(this);
        }

        protected void init() {

        }

        protected void setListeners(View view) {

        }

        @Override
        public String getAnalyticsInfo() {
            // Returns null, meaning no analytics info by default.
            return null;
        }
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isVisible() {
        return ((content == null) || content.isVisible());
    }

    public void setVisible(boolean visible) {
        // Without content, setVisible and setOn have no effect.
        if (content != null) {
            content.setVisible(visible);
        }
    }

    public void setOn(boolean on) {
        if (content != null) {
            content.setOn(on);
        }
    }

    public BaseListItem getGroup() {
        return (this.content != null) ? this.content.getGroup() : null;
    }

}
