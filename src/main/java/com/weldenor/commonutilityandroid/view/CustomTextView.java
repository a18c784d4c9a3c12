/*
 * Text view whose typeface always comes from FontUtils. A boolean isBold attribute picks the bold
 * or regular custom font at construction, and later typeface changes keep only whether the style
 * is bold.
 */
package com.weldenor.commonutilityandroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weldenor.commonutilityandroid.R;
import com.weldenor.commonutilityandroid.utils.FontUtils;

public class CustomTextView extends TextView {

  public CustomTextView(Context context) {
    super(context);
    init(context, null);
  }

  public CustomTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  protected void init(Context context, AttributeSet attrs) {
    boolean isBoldStyle = false;
    if (attrs != null) {
      TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
      isBoldStyle = params.getBoolean(R.styleable.CustomTextView_isBold, false);
      params.recycle();
    }
    if (isBoldStyle) {
      setBold();
    } else {
      setNormal();
    }
  }

  @Override
  public void setTypeface(Typeface tf, int style) {
    // The passed typeface is ignored. Only exact BOLD selects the bold font, so ITALIC or
    // BOLD_ITALIC fall back to the regular one.
    if (style == Typeface.BOLD) {
      setBold();
    } else {
      setNormal();
    }
  }

  private void setNormal() {
    setTypeface(FontUtils.getCustomFont());
  }

  private void setBold() {
    setTypeface(FontUtils.getCustomBoldFont());
  }

}
