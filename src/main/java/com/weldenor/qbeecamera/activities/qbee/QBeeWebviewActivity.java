/*
 * Shows a web page in a WebView whose starting zoom is scaled from the screen width against a
 * fixed 768-pixel layout width. Subclasses call setUrl and then setupWebView once the layout is in
 * place. The back key first steps back through the page history.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import com.weldenor.qbeecamera.R;

public class QBeeWebviewActivity extends BaseQBeeActivity {

    protected WebView webView;

    protected String url;

    protected double initialScale;

    protected final float baseWidth = 768f;

    protected float baseHeight = 1004f;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        calculateInitialScale();
    }

    protected void calculateInitialScale() {
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        float screenWidth = manager.getDefaultDisplay().getWidth();
        // This is a percent scale rounded up. A 1080-pixel-wide screen gives 1080 / 768 = 1.40625,
        // so 141.
        initialScale = Math.ceil((screenWidth / baseWidth) * 100f);
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    protected void setupWebView() {
        webView = (WebView) findViewById(R.id.webview);
        // url must already be set through setUrl.
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setInitialScale((int) initialScale);
    }

    @Override
    public void onBackPressed() {
        // webView is only set by setupWebView, so that must have run before back is pressed.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.qbee_about_layout;
    }

    @Override
    protected int getTitleResId() {
        return R.string.About;
    }
}
