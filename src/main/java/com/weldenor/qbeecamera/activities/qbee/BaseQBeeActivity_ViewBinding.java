/*
 * Connects the logout button, when the layout has one, to the activity's logout and removes that
 * link on unbind.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;

import butterknife.Unbinder;

import com.weldenor.qbeecamera.R;

public class BaseQBeeActivity_ViewBinding<T extends BaseQBeeActivity> implements Unbinder {

    protected T target;

    private View logoutButton;

    public BaseQBeeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = source.findViewById(R.id.logout_btn);
        if (view != null) {
            logoutButton = view;
            // The debouncing listener drops taps that follow too closely on an accepted one.
            logoutButton.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.logout();
                }
            });
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        if (logoutButton != null) {
            // Clearing the listener stops the view from calling the released activity.
            logoutButton.setOnClickListener(null);
            logoutButton = null;
        }
    }
}
