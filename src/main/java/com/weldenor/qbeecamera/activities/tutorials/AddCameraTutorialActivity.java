/*
 * A four-page tutorial on adding a camera that simply closes when finished.
 */
package com.weldenor.qbeecamera.activities.tutorials;

import android.support.v7.app.AppCompatActivity;

import com.weldenor.qbeecamera.R;

public class AddCameraTutorialActivity extends AbstractTutorialActivity {

    @Override
    protected Class<? extends AppCompatActivity> getNextActivityClass() {
        // Null makes finishTutorial call finish instead of opening another screen.
        return null;
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{
                R.layout.add_camera_tutorial_1,
                R.layout.add_camera_tutorial_2,
                R.layout.add_camera_tutorial_3,
                R.layout.add_camera_tutorial_4
        };
    }
}
