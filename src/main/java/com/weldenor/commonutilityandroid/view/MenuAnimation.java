/*
 * Slides controls in or out of a parent, each anchored to its top or bottom edge, and fades them
 * at the same time. start first places the controls through init, which measures the parent if it
 * has no height yet and caches that height. With init true, included controls are then animated to
 * their target, and left-out controls are snapped away when hiding.
 */
package com.weldenor.commonutilityandroid.view;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;

import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.utils.LayoutUtils;

public class MenuAnimation {
  public enum Side {
    TOP,
    BOTTOM,
  }

  private static final int ANIMATION_DURATION = 500;

  private final ViewGroup parent;
  private ViewGroup.LayoutParams layoutParams;
  private final View[] controls;
  private final Side[] sides;

  private int parentHeight;

  public MenuAnimation(ViewGroup parent, View[] controls, Side[] sides) {
    this.parent = parent;
    this.layoutParams = layoutParams; // TODO is it usefull
    this.controls = controls;
    this.sides = sides;
  }

  public void start(boolean init, boolean show) {
    start(init, show, true, false);
  }

  public void start(boolean init, boolean show, boolean second, boolean third) {
    // There is one flag per control slot. The first control is always included, the second follows
    // second, and the third and fourth both follow third.
    boolean[] included = new boolean[]{true, second, third, third};
    // When animating, controls start in the opposite state so they have somewhere to move from.
    // Otherwise they are placed directly in the requested state.
    boolean initShow = init ? !show : show;

    init(init, initShow, included);

    if (init) {
      for (int i = 0; i < controls.length; ++i) {
        View control = controls[i];
        Side side = sides[i];

        if (included[i]) {
          Log.d(this, "animate " + i + " h " + control.getMeasuredHeight() + " y " + control.getY() + " -> " + getY(control, side, show));

          setAnimation(control, side, show);
        } else if (!show) {
          setView(control, side, false);
        }
      }
    }
  }

  private void init(boolean init, boolean show, boolean[] included) {
    boolean measure = parent.getMeasuredHeight() == 0;

    if (measure)LayoutUtils.forceMeasure(parent);

    // When animating, positions are recomputed only if the parent height changed. When placing
    // without animation, they are always recomputed.
    if (parent.getMeasuredHeight() != parentHeight || !init) {
      parentHeight = parent.getMeasuredHeight();
      Log.d(this, "parentHeight change " + parentHeight);

      for (int i = 0; i < controls.length; ++i) {
        View control = controls[i];
        Side side = sides[i];

        Log.d(this, "init " + i + " h " + control.getMeasuredHeight() + " show " + show + " include " + included[i]);

        boolean visible = show && included[i];
        // Right after a forced measure only hidden controls are moved, and visible ones keep their
        // current Y.
        if (!measure || !visible) setView(control, side, visible);
        control.setVisibility(View.VISIBLE);

        Log.d(this, "init " + i + " y " + control.getY());
      }
    }
  }

  private void setView(View view, Side side, boolean show) {
    view.setY(getY(view, side, show));
    view.setAlpha(getAlpha(show));
  }

  private float getAlpha(boolean show) {
    return show ? 1.f : 0.f;
  }

  private float getY(View view, Side side, boolean show) {
    // With parentHeight 800 and a control 100 high, TOP shows at 0 and hides at -100. BOTTOM shows
    // at 700 and hides at 800, just past the edge.
    return (show ? (side.equals(Side.TOP) ? 0 : (parentHeight - view.getMeasuredHeight())) :
        (side.equals(Side.TOP) ? (-view.getMeasuredHeight()) : parentHeight));
  }

  private void setAnimation(final View view, final Side side, final boolean show) {
    ViewPropertyAnimator animator = view.animate();
    animator.cancel(); // To restart from current position

    // translationYBy moves by the distance from the current Y to the target, so an animation
    // cancelled midway continues from where it stopped.
    animator
        .translationYBy(getY(view, side, show) - view.getY())
        .alpha(getAlpha(show))
        .setInterpolator(new AccelerateInterpolator())
        .setDuration(ANIMATION_DURATION)
        .setListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {
          }

          @Override
          public void onAnimationRepeat(Animator animation) {
          }

          @Override
          public void onAnimationEnd(Animator animation) {
          }

          @Override
          public void onAnimationCancel(Animator animation) {
            Log.d(this, "menu onClick cancel " + show + " y " + view.getY());
          }
        })
        .start();
  }
}
