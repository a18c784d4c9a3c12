package com.weldenor.qbeecamera.activities.qbee;

import android.os.Bundle;

import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.tasks.KillableRunnableOnUI;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.utils.NavigationUtils;

public class QBeeSplashScreenActivity extends BaseQBeeLoginActivity {

    /**
     * Wait in milliseconds before the pairing and connection check runs.
     */
    private final int splashDelayMs = 2000;
    private KillableRunnableOnUI splashTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideToolbarShadow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(this, "start SPLASH");
        // Scheduled on every resume, so returning to the splash screen runs the check again after
        // the delay; onPause kills the one still waiting.
        splashTask = new KillableRunnableOnUI() {
            @Override
            protected void doWork() {
                Log.d(this, "start AFTER SPLASH TASK");
                // Not paired opens the welcome screen. Already connected opens the dashboard.
                // Otherwise it connects and waits for LoginResultCallback.
                if (!cameraController.hasSavedCredentials()) {
                    Log.d(this, "NOT PAIRED");
                    openLoginScreen();
                } else if (cameraController.isConnected()) {
                    openDashboard();
                } else{
                    Log.d(this, "CONNECT");
                    cameraController.tryAutoLogin(new LoginResultCallback(QBeeSplashScreenActivity.this));
                }
            }
        };
        splashTask.resetAndRun(splashDelayMs);
    }

    @Override
    protected void onPause() {
        splashTask.kill();
        super.onPause();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.qbee_splash_screen;
    }

    @Override
    protected void openLoginScreen() {
        NavigationUtils.changeActivityAndFinish(QBeeWelcomeActivity.class);
    }

    @Override
    public void onResult(String details, String errorCode) {
        openLoginScreen();
    }
}
