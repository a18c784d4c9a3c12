/*
 * Connects a list of BaseListItem objects to an Android list widget, and each row's view and
 * enabled state come from the item at that position. The adapter keeps a reference to the caller's
 * list, not a copy, so setList, getList and clearList all work on that same list.
 */
package com.weldenor.commonutilityandroid.lists;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter extends BaseAdapter {

    protected List<BaseListItem> list = new ArrayList<BaseListItem>();

    public BaseListAdapter(List<BaseListItem> list) {
        this.list = list;
    }

    public void setList(List<BaseListItem> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public BaseListItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids move when items are added or removed.
        return position;
    }

    public List<BaseListItem> getList() {
        return list;
    }

    @Override
    public boolean isEnabled(int position) {
        BaseListItem item = getItem(position);
        // A row can be clicked only if it is visible and the item is enabled; the base item
        // returns false for isEnabled, so subclasses must override it.
        return (item.isVisible() && item.isEnabled());
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list widget ask isEnabled for each row.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return list.get(position).getView(convertView, parent);
    }

    public void clearList() {
        // Each item is cleared first so it can leave its group before the list is emptied.
        for (BaseListItem i : list) {
            i.clear();
        }

        list.clear();
    }

}
