/*
 * Shows the FAQ page in the web view screen under the FAQ title, setting the URL from a string
 * resource and then setting up the web view in onCreate.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.weldenor.qbeecamera.R;

public class QBeeFaqActivity extends QBeeWebviewActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setUrl(getString(R.string.qbee_faq_uri));
        this.setupWebView();
    }

    @Override
    protected int getTitleResId() {
        return R.string.FAQ;
    }
}
