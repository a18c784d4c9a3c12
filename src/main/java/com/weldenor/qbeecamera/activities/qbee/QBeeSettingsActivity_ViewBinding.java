package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;
import android.widget.Switch;

import butterknife.a.b_2;

import com.weldenor.qbeecamera.R;

/**
 * Assigns homeScreenSwitch and wires three click targets: account_btn to account(), gtc_btn to
 * onConfirmMessageClick() and help_tv to help().
 */
public class QBeeSettingsActivity_ViewBinding<T extends QBeeSettingsActivity> extends BaseQBeeActivity_ViewBinding<T> {
    /**
     * Each clickable view is held in its own field, next to the listener set on it.
     */
    private View accountButton;
    private View gtcButton;
    private View helpButton;

    public QBeeSettingsActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.homeScreenSwitch = b_2.b(source, R.id.homeScreenSwitch, "field 'homeScreenSwitch'", Switch.class);
        accountButton = b_2.a(source, R.id.account_btn, "method 'account'");
        accountButton.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void doClick(View v) {
                target.account();
            }
        });
        gtcButton = b_2.a(source, R.id.gtc_btn, "method 'onConfirmMessageClick'");
        gtcButton.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void doClick(View v) {
                target.onConfirmMessageClick();
            }
        });
        helpButton = b_2.a(source, R.id.help_tv, "method 'help'");
        helpButton.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void doClick(View v) {
                target.help();
            }
        });
    }
}
