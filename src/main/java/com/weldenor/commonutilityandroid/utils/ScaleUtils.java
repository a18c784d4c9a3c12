/*
 * Scales a view tree by one factor so that content of a given size fits inside another view. It
 * resizes layout sizes, margins, padding and, optionally, text of every view in the tree, depth
 * first.
 */
package com.weldenor.commonutilityandroid.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ScaleUtils {

  public static void scaleContents(View fitIn, View fitTo, boolean scaleText) {
    scaleContents(fitIn, fitTo, fitIn.getWidth(), fitIn.getHeight(), scaleText);
  }

  public static void scaleContents(View fitIn, View fitTo, int contentW, int contentH, boolean scaleText) {
    float ratioW = (float) fitTo.getWidth() / contentW;
    float ratioH = (float) fitTo.getHeight() / contentH;
    // The smaller ratio keeps both sides inside fitTo. Fitting 1080x1440 content into 540x960
    // gives ratios 0.5 and 0.667, so the factor is 0.5.
    float factor = Math.min(ratioW, ratioH);
    scaleViewAndChildren(fitIn, factor, 0, scaleText);
  }

  public static void scaleViewAndChildren(View root, float scale, int depth, boolean scaleText) {
    ViewGroup.LayoutParams l = root.getLayoutParams();
    // MATCH_PARENT and WRAP_CONTENT are negative markers rather than sizes, so they are kept. The
    // compound multiply truncates to int, so 45 px at 0.5 becomes 22.
    if (l.width != ViewGroup.LayoutParams.MATCH_PARENT && l.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
      l.width *= scale;
    }
    if (l.height != ViewGroup.LayoutParams.MATCH_PARENT && l.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
      l.height *= scale;
    }
    if (l instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) l;
      params.leftMargin *= scale;
      params.topMargin *= scale;
      params.rightMargin *= scale;
      params.bottomMargin *= scale;
    }
    // Setting the params back makes the view request a new layout with the changed values.
    root.setLayoutParams(l);

    root.setPadding(
      (int) (root.getPaddingLeft() * scale),
      (int) (root.getPaddingTop() * scale),
      (int) (root.getPaddingRight() * scale),
      (int) (root.getPaddingBottom() * scale)
    );

    if (scaleText && root instanceof TextView) {
      TextView textView = (TextView) root;
      // getTextSize is in pixels, so the new size is given in pixels too.
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
    }

    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View child = ((ViewGroup) root).getChildAt(i);
        scaleViewAndChildren(child, scale, depth + 1, scaleText);
      }
    }
  }

}
