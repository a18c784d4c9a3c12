/*
 * Base RecyclerView adapter over a list of items, where each item picks its own view type and each
 * holder binds the item at its position; subclasses must still create a holder for each view type.
 */
package com.weldenor.commonutilityandroid.recyclers;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public abstract class AbstractRecyclerAdapter extends RecyclerView.Adapter<AbstractRecyclerItemView> {
    /**
     * Kept by reference, not copied, so later changes to the caller's list show up once the
     * adapter is notified.
     */
    private ArrayList<AbstractRecyclerItem> items;

    public AbstractRecyclerAdapter(ArrayList<AbstractRecyclerItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(AbstractRecyclerItemView holder, int position) {
        holder.bindView(position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }
}
