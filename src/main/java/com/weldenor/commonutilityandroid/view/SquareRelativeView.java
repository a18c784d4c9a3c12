/*
 * Relative layout kept square. onMeasure passes the width spec as the height spec too, so height
 * is measured under the same constraint as width: a view exactly 300 px wide is also 300 px high.
 */
package com.weldenor.commonutilityandroid.view;

import android.content.Context;
import android.util.AttributeSet;

import com.weldenor.commonutilityandroid.view.extended.ExRelativeLayout;

public class SquareRelativeView extends ExRelativeLayout {

  public SquareRelativeView(Context context) {
    super(context);
  }

  public SquareRelativeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareRelativeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }
}
