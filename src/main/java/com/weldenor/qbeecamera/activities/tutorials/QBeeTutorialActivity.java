/*
 * A five-page app tutorial that, when finished, opens the splash screen or the main dashboard
 * depending on whether the session is valid. A "hideButtons" extra removes the Next and Skip
 * buttons.
 */
package com.weldenor.qbeecamera.activities.tutorials;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.activities.qbee.QBeeMainDashboardActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeSplashScreenActivity;
import com.weldenor.qbeecamera.utils.AppAccessor;

public class QBeeTutorialActivity extends AbstractTutorialActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        boolean buttonsHidden = false;

        if (bundle != null) {
            // getBoolean gives false when the key is absent.
            buttonsHidden = bundle.getBoolean("hideButtons");
        }
        // Runs after super.onCreate, which has set the content view that holds the buttons.
        if (buttonsHidden) {
            hideButtons();
        }
    }

    @Override
    protected Class<? extends AppCompatActivity> getNextActivityClass() {
        // Checked each time the tutorial ends. An invalid session leads to the splash screen, and
        // a valid one leads to the dashboard.
        return !AppAccessor.getSessionController().isSessionValid() ? QBeeSplashScreenActivity.class : QBeeMainDashboardActivity.class;
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{
                R.layout.qbee_tutorial_1,
                R.layout.qbee_tutorial_2,
                R.layout.qbee_tutorial_3,
                R.layout.qbee_tutorial_4,
                R.layout.qbee_tutorial_5
        };
    }
}
