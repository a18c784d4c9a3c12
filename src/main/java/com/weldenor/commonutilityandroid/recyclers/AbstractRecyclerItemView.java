/*
 * Base RecyclerView holder whose annotated view fields are bound by ButterKnife in the
 * constructor, so they are set before any bindView call.
 */
package com.weldenor.commonutilityandroid.recyclers;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public abstract class AbstractRecyclerItemView extends RecyclerView.ViewHolder {
    public AbstractRecyclerItemView(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public abstract void bindView(int position, AbstractRecyclerItem item);
}
