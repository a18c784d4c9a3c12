/*
 * An immutable description of one tab page: the layout to inflate and, if given, a title resource
 * whose string is looked up once through AppHolder at construction. The one-argument form has
 * title resource id 0 and a null title.
 */
package com.weldenor.commonutilityandroid.view.tabs;

import com.weldenor.commonutilityandroid.app.AppHolder;

public class TabElement {
    private final int layoutId;
    private final int titleResId;
    private final String title;

    public int getLayoutId() {
        return layoutId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public String getTitle() {
        return title;
    }

    public TabElement(int layoutId, int titleResId) {
        this.titleResId = titleResId;
        this.layoutId = layoutId;
        title = AppHolder.getString(titleResId);
    }

    public TabElement(int layoutId) {
        this.layoutId = layoutId;
        this.titleResId = 0;
        this.title = null;
    }
}
