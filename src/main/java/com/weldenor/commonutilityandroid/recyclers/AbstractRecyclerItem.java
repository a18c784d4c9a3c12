/*
 * Base for list items, each of which reports its view type and its column span.
 */
package com.weldenor.commonutilityandroid.recyclers;

public abstract class AbstractRecyclerItem {

    public abstract int getViewType();

    public abstract int getSizeInColumns();
}
