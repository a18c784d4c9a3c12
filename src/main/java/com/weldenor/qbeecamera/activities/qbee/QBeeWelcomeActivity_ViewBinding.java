/*
 * Connects the welcome screen's three buttons to their handlers after the base binding has run.
 * Each view is looked up by id and given a debouncing click listener that calls the matching
 * method on the target.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class QBeeWelcomeActivity_ViewBinding<T extends QBeeWelcomeActivity> extends BaseQBeeLoginActivity_ViewBinding<T> {

    private View logInView;

    private View signUpView;

    private View whatIsQbeeView;

    public QBeeWelcomeActivity_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredView throws if the layout lacks this id. The description string names the
        // method in that error.
        logInView = Utils.findRequiredView(source, R.id.logIn, "method 'onLoginBtnClick'");
        // The debouncing listener drops a second click posted before the first is handled, so one
        // quick double tap cannot open the screen twice.
        logInView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onLoginBtnClick();
            }
        });
        signUpView = Utils.findRequiredView(source, R.id.signUp, "method 'onSignupBtnClick'");
        signUpView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSignupBtnClick();
            }
        });
        whatIsQbeeView = Utils.findRequiredView(source, R.id.what_is_qbee, "method 'onWhatIsQbeeBtnClick'");
        whatIsQbeeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onWhatIsQbeeBtnClick();
            }
        });
    }
}
