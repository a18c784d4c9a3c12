/*
 * Wires AbstractLicenseActivity's WebView and continue button into its fields and routes button
 * clicks to onClickAccept. unbind undoes all of this. Both lookups are required, so a missing view
 * or a view of the wrong type throws an exception naming the field.
 */
package com.weldenor.qbeecamera.activities.licenses;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class AbstractLicenseActivity_ViewBinding<T extends AbstractLicenseActivity> implements Unbinder {
    protected T target;
    private View acceptView;

    public AbstractLicenseActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.license_view, "field 'webView'", WebView.class);
        View buttonView = Utils.findRequiredView(source, R.id.button_license_continue, "field 'acceptButton' and method 'onClickAccept'");
        target.acceptButton = Utils.castView(buttonView, R.id.button_license_continue, "field 'acceptButton'", Button.class);
        this.acceptView = buttonView;
        // The debouncing listener drops a click that follows closely on another, so a double tap
        // does not run onClickAccept twice.
        this.acceptView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickAccept();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding is one-shot: a second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.acceptButton = null;

        // Removing the listener stops the view from holding a reference to the activity through
        // the anonymous class.
        acceptView.setOnClickListener(null);
        acceptView = null;
    }
}
