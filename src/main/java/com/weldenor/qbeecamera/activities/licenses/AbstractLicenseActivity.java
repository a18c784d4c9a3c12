/*
 * Base screen that shows a license text in a WebView above a continue button. Subclasses supply
 * the string resource, the button's tint colour, whether the button is shown, and what accepting
 * does.
 */
package com.weldenor.qbeecamera.activities.licenses;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.activities.BaseActivity;
import com.weldenor.qbeecamera.utils.AppTextUtils;

public abstract class AbstractLicenseActivity extends BaseActivity {

    @BindView(R.id.license_view)
    protected WebView webView;

    @BindView(R.id.button_license_continue)
    protected Button acceptButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the bound webView and acceptButton are used below.
        super.createWithLayout(savedInstanceState, R.layout.license);
        String licenseText = getString(getLicenseTextId());

        AppTextUtils.loadTextToWebView(this, webView, licenseText);

        // A state list with one empty state set matches every state, so the button has the same
        // tint whether pressed, focused or disabled.
        ViewCompat.setBackgroundTintList(acceptButton, new ColorStateList(new int[][]{new int[]{}}, new int[]{AppHolder.getColor(getAcceptColorId())}));

        if (showAcceptButton()) {
            // exitOnBack follows the button's visibility: it is set when accepting is offered and
            // cleared otherwise.
            exitOnBack = true;
            acceptButton.setVisibility(View.VISIBLE);
        } else {
            acceptButton.setVisibility(View.GONE);
            exitOnBack = false;
        }
    }

    @OnClick(R.id.button_license_continue)
    protected abstract void onClickAccept();

    protected abstract boolean showAcceptButton();

    protected abstract int getAcceptColorId();

    protected abstract int getLicenseTextId();
}
