package com.weldenor.commonutilityandroid.utils;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.log.Log;

public class LayoutUtils {

  /**
   * remove This View from its parent if it is not null.
   * @param view
   */
  public static void removeViewParent(View view) {
    // A null view or a view with no parent is left alone.
    if (view != null) {
      ViewParent parent = view.getParent();
      if (parent != null) {
        // The parent is cast to ViewGroup, so any other ViewParent type fails here.
        Log.i("LayoutUtils", "Will call removeView...");
        ((ViewGroup) parent).removeView(view);
      }
    }
  }
  /**
   * Measures the viewGroup with the width and height contained in its LayoutParams, if it has any.
   *
   * @param viewGroup
   *        view to measure
   */
  public static void forceMeasure(ViewGroup viewGroup) {
    // Does nothing when no LayoutParams are set. A size in pixels is measured exactly; match-parent
    // and wrap-content, with no parent size known here, are measured without a limit.
    ViewGroup.LayoutParams lp = viewGroup.getLayoutParams();
    if (lp != null) {
      viewGroup.measure(
          View.MeasureSpec.makeMeasureSpec(Math.max(lp.width, 0), lp.width >= 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
          View.MeasureSpec.makeMeasureSpec(Math.max(lp.height, 0), lp.height >= 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED));
    }
  }

  /**
   * Builds a rectangle path of size w x h whose top right corner is cut off diagonally
   * by haloHeight.
   *
   * @return the resulting closed path
   */
  public static Path getCornerPath(int w, int h, int haloHeight) {
    // Points run clockwise from the top left. With w=100, h=50 and haloHeight=10 they are (0,0),
    // (90,0), (100,10), (100,50), (0,50).
    Path p = new Path();
    p.moveTo(0, 0);
    p.lineTo(w - haloHeight, 0);
    p.lineTo(w, haloHeight);
    p.lineTo(w, h);
    p.lineTo(0, h);
    p.close();
    return p;
  }
  
  //Should be used after calling obtainStyledAttributes
  public static Drawable getDrawableFromStylable(TypedArray attrs, int id) {
    Drawable res = null;
    // A resource id of 0 means the attribute is absent. Null is returned then.
    int drawableResId = attrs.getResourceId(id, 0);
    if (drawableResId != 0) {
      res = AppHolder.getDrawable(drawableResId);
    }

    return res;
  }

  //Should be used after calling obtainStyledAttributes
  public static int getColorFromStylable(TypedArray attrs, int id) {
    int res = 0;
    // Returns 0 when the attribute is absent. Callers such as MultiLayerImageButton read 0 as "no
    // tint".
    int colorResId = attrs.getResourceId(id, 0);
    if (colorResId != 0) {
      res = AppHolder.getColor(colorResId);
    }

    return res;
  }

  //Should be used after calling obtainStyledAttributes
  public static boolean getBooleanFromStylable(TypedArray attrs, int id) {
    // An absent attribute reads as false.
    return attrs.getBoolean(id, false);
  }
  
  /**
   * Converts density independent pixels into their absolute pixel equivalent.
   * @param dp the dp value to be converted.
   * @return the resulting pixel sizes.
   */
  public static float dp2Pixels(int dp) {
    // Scales by the display density, e.g. 8 dp at density 2.0 gives 16.0 px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppHolder.getResources().getDisplayMetrics());
  }

  @SuppressLint("NewApi")
  public static void removeGlobalOnLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
    // Below API 16 only the older removeGlobalOnLayoutListener name exists. The newer name is used
    // from 16 on.
    if(Build.VERSION.SDK_INT < 16) {
      view.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
    } else {
      view.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }
  }
}
