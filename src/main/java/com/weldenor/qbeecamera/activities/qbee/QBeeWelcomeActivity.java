/*
 * Welcome screen that sends the user to log-in, sign-up or the tutorial. Its click handlers are
 * wired by the matching view binding, not by ids in the annotations.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.os.Bundle;

import butterknife.OnClick;

import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.activities.tutorials.QBeeTutorialActivity;
import com.weldenor.qbeecamera.utils.NavigationUtils;

public class QBeeWelcomeActivity extends BaseQBeeLoginActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        exitOnBack = true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.qbee_welcome_screen;
    }

    @OnClick
    protected void onLoginBtnClick() {
        NavigationUtils.changeActivity(QBeeLoginActivity.class);
    }

    @OnClick
    protected void onSignupBtnClick() {
        NavigationUtils.changeActivity(QBeeSignUpActivity.class);
    }

    @OnClick
    protected void onWhatIsQbeeBtnClick() {
        Bundle args = new Bundle();
        // The flag goes to NavigationUtils in the extras bundle, together with the target class.
        args.putBoolean("hideButtons", true);
        NavigationUtils.changeActivity(QBeeTutorialActivity.class, args);
    }
}
