/*
 * Connects the help screen's faq and contact text views to the activity's faq and contact methods
 * after the base binding. Each click goes through a debouncing listener, so a double tap acts
 * once.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class QBeeHelpActivity_ViewBinding<T extends QBeeHelpActivity> extends BaseQBeeActivity_ViewBinding<T> {

    private View faqView;
    private View contactView;

    public QBeeHelpActivity_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        // If faq_tv or contact_tv is absent from the layout, the required lookup throws and names
        // the bound method in its message.
        view = Utils.findRequiredView(source, R.id.faq_tv, "method 'faq'");
        faqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.faq();
            }
        });
        view = Utils.findRequiredView(source, R.id.contact_tv, "method 'contact'");
        contactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.contact();
            }
        });
    }

}
