/*
 * A Butter Knife binder that fills a drawer row holder's label and icon fields from the row view.
 * unbind nulls both fields and clears the target. A second unbind throws.
 */
package com.weldenor.qbeecamera.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class DrawerAdapter$ViewHolder_ViewBinding<T extends DrawerAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public DrawerAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Fails with an error naming the field if the row layout lacks the id or the view has
        // another type.
        target.textView = Utils.findRequiredViewAsType(source, R.id.label, "field 'textView'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The null target marks bindings already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.textView = null;
        target.imageView = null;

        this.target = null;
    }
}
