/*
 * Recording indicator image that blinks while shown. show makes it visible and starts an endlessly
 * repeating fade, and hide stops the fade and removes the view from layout. The isAnimating flag
 * makes a repeated show or hide call do nothing. The image comes in a big and a small variant,
 * picked from the isBig attribute or through setIsBig.
 */
package com.weldenor.commonutilityandroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.weldenor.commonutilityandroid.R;

public class RecordIndicatorView extends ImageView {
  private static final long ANIMATION_DURATION = 1000L;

  private boolean isAnimating;
  private Animation recordIndicatorAnimation;
  private boolean isBig;

  public RecordIndicatorView(Context context) {
    super(context);
    init(null);
  }

  public RecordIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public RecordIndicatorView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    setSizeFromAttrs(attrs);
    setImage();
  }

  private void setSizeFromAttrs(AttributeSet attrs) {
    // With no attrs the big image is used. With attrs, isBig="false" gives the small image, while
    // true or an absent attribute gives the big one.
    TypedArray a = attrs == null ? null : getContext().obtainStyledAttributes(attrs, R.styleable.RecordingIndicatorView);
    isBig = a == null || a.getBoolean(R.styleable.RecordingIndicatorView_isBig, true);
    if (a != null) {
      a.recycle();
    }
  }

  private void setImage() {
    setImageResource(isBig ? R.drawable.recording_circle : R.drawable.recording_circle_small);
  }

  public void setIsBig(boolean isBig) {
    this.isBig = isBig;
    // Changing the size swaps the image immediately.
    setImage();
  }

  public void show() {
    if (!isAnimating) {
      isAnimating = true;
      setVisibility(VISIBLE);
      if (recordIndicatorAnimation == null) {
        // Fades from opaque to transparent over one second, then REVERSE plays it back. One full
        // blink therefore lasts two seconds and repeats until hide.
        recordIndicatorAnimation = new AlphaAnimation(1, 0);
        recordIndicatorAnimation.setDuration(ANIMATION_DURATION);
        recordIndicatorAnimation.setInterpolator(new AccelerateInterpolator());
        recordIndicatorAnimation.setRepeatCount(Animation.INFINITE);
        recordIndicatorAnimation.setRepeatMode(Animation.REVERSE);
      } else {
        recordIndicatorAnimation.reset();
      }
      setAnimation(recordIndicatorAnimation);
      recordIndicatorAnimation.start();
    }
  }

  public void hide() {
    if (isAnimating) {
      isAnimating = false;
      if (recordIndicatorAnimation != null) {
        recordIndicatorAnimation.cancel();
        clearAnimation();
        // Dropping the animation means the next show builds a new one.
        recordIndicatorAnimation = null;
      }
      // Unlike INVISIBLE, GONE also frees the view's space in the layout.
      setVisibility(GONE);
    }
  }

}
