/*
 * A radio button that draws itself: a solid background in the selected or unselected color
 * depending on the checked state, centered text in the other color, and a two-rectangle border.
 * The constructors that take attributes load both colors and an optional typeface from an asset
 * path. Typefaces are kept in a static map shared by every instance, so each asset is created
 * once. onSizeChanged stores the horizontal text center that onDraw uses.
 */
package com.weldenor.qbeecamera.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.qbeecamera.R;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Applies a new painter algorithm to draw a SegmentedRadioButton.
 */
@SuppressWarnings("deprecation")
public class SegmentedControlButton extends RadioButton {
    /**
     * Keyed by asset path; created lazily by the first init call.
     */
    private static Map<String, Typeface> typefaceCache;
    private int selectedColor;
    private int unselectedColor;
    private float textX;

    /**
     * Skips init, so both colors stay 0 (fully transparent) and no typeface is loaded.
     */
    @SuppressWarnings("unused")
    public SegmentedControlButton(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public SegmentedControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @SuppressWarnings("unused")
    public SegmentedControlButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        this.selectedColor = AppHolder.getColor(R.color.segment_view_selected_color);
        this.unselectedColor = AppHolder.getColor(R.color.segment_view_unselected_color);

        if(typefaceCache == null) {
            typefaceCache = new HashMap<String, Typeface>();
        }

        // Layout previews in edit mode skip asset loading.
        if(!this.isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);

            if(a != null) {
                String typefaceAssetPath = a.getString(R.styleable.TypefaceTextView_typeface);
                Typeface typeface;
                if(typefaceAssetPath != null) {
                    if(typefaceCache.containsKey(typefaceAssetPath)) {
                        typeface = typefaceCache.get(typefaceAssetPath);
                    } else {
                        typeface = Typeface.createFromAsset(context.getAssets(), typefaceAssetPath);
                        typefaceCache.put(typefaceAssetPath, typeface);
                    }

                    setTypeface(typeface);

                }
                a.recycle();

            }
        }
    }


    /**
     * Does not call super.onDraw, so the standard radio indicator and text drawing do not appear;
     * everything visible comes from this method.
     */
    @Override
    public void onDraw(Canvas canvas) {
        String theText = getText().toString();
        Paint textPaint = new Paint();
        Paint strokePaint = new Paint();
        textPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        float theTextWidth = textPaint.measureText(theText);
        float theTextHeight = textPaint.getTextSize();
        // With center alignment the x passed to drawText is the text's center, so the field textX
        // (half the width) centers it.
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Fill the button background with the color for the checked state.
        int color = isChecked() ? selectedColor : unselectedColor;
        // A two-stop gradient of one color fills the button with a solid color.
        int colors[] = {color, color};
        GradientDrawable gradient = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradient.setBounds(0, 0, getWidth(), getHeight());
        gradient.draw(canvas);

        // Text and border colors depend on the checked state
        textPaint.setColor(isChecked() ? unselectedColor : selectedColor);
        strokePaint.setColor(color);

        strokePaint.setStyle(Paint.Style.STROKE);



        // draw the button text, centered on the x position computed in onSizeChanged
        float textX = getWidth() / 2  - theTextWidth;
        // Baseline at half the height plus half the text size, e.g. height 48 and size 20 give 34.
        float textY = getHeight()/2 + theTextHeight / 2;

        textPaint.setTypeface(this.getTypeface());
        canvas.drawText(theText, this.textX, textY, textPaint);

        // Draw the border
        canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), strokePaint);
        // A second rectangle inset by 1 px always uses the selected color, doubling the border.
        Rect selectedRect = new Rect(1, 1, getWidth() - 1, getHeight() - 1);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(selectedColor);
        canvas.drawRect(selectedRect, strokePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the new width; onDraw reads this field as the text's x position.
        textX = w * .5f;
    }


}
