/*
 * Makes a short flash on a view: the view is made visible, faded from fully opaque to fully
 * transparent over 50 ms, and hidden with GONE when the fade ends.
 */
package com.weldenor.commonutilityandroid.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtils {
    public static void flashEffect(final View flashView) {
        flashView.setVisibility(View.VISIBLE);

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(50);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this the view would snap back to full opacity and stay shown, because
                // the animation does not keep its end state.
                flashView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flashView.startAnimation(animation);
    }
}
