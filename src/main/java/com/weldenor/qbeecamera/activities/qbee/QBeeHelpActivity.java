/*
 * Help screen with two actions, both routed through navigation helpers under the Help title: one
 * opens the FAQ screen and the other starts a contact email.
 */
package com.weldenor.qbeecamera.activities.qbee;

import butterknife.OnClick;

import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.utils.NavigationUtils;

public class QBeeHelpActivity extends BaseQBeeActivity {

    @OnClick
    protected void faq(){
        NavigationUtils.changeActivity(QBeeFaqActivity.class);
    }

    @OnClick
    protected void contact(){
        NavigationUtils.sendContactEmail();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.qbee_help_layout;
    }

    @Override
    protected int getTitleResId() {
        return R.string.Help;
    }
}
