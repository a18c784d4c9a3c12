/*
 * Wires QBeeSettingsActivity to its layout once the base binding has run. The home-screen switch
 * is assigned to its field, and three views each get a debouncing click listener that calls
 * account, onConfirmMessageClick or help.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;
import android.widget.Switch;

import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class QBeeSettingsActivity_ViewBinding<T extends QBeeSettingsActivity> extends BaseQBeeActivity_ViewBinding<T> {
    private View accountButton;
    private View gtcButton;
    private View helpButton;

    public QBeeSettingsActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.homeScreenSwitch = Utils.findRequiredViewAsType(source, R.id.homeScreenSwitch, "field 'homeScreenSwitch'", Switch.class);
        // Each lookup throws when the layout lacks the id, quoting the method name in the message,
        // so the layout ids and these bindings must match.
        accountButton = Utils.findRequiredView(source, R.id.account_btn, "method 'account'");
        accountButton.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.account();
            }
        });
        gtcButton = Utils.findRequiredView(source, R.id.gtc_btn, "method 'onConfirmMessageClick'");
        // The gtc_btn view opens the terms URL through onConfirmMessageClick.
        gtcButton.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmMessageClick();
            }
        });
        helpButton = Utils.findRequiredView(source, R.id.help_tv, "method 'help'");
        helpButton.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.help();
            }
        });
    }
}
