/*
 * Draws its text on a diagonal band across a square view instead of as normal TextView text. The
 * paints for text and band are built once from the view's attributes, with the band colour coming
 * from a styleable attribute that defaults to main_red_color. onMeasure forces a square, and
 * onDraw rotates the canvas 45 degrees about the centre, then draws the band over the upper half
 * with the text centred on it. The text and colour setters keep the text paint and bounds current.
 */
package com.weldenor.qbeecamera.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weldenor.commonutilityandroid.utils.FontUtils;
import com.weldenor.qbeecamera.R;

public class RibbonTextView extends TextView {

    /**
     * Bounds of the current text under textPaint, used for centring; recomputed whenever the text
     * is set after construction.
     */
    Rect textBounds;
    Paint textPaint;
    Rect ribbonBounds;
    Paint ribbonPaint;

    public RibbonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaint(attrs);
    }

    private void setupPaint(AttributeSet attrs) {
        this.textPaint = new Paint();
        textPaint.setTypeface(FontUtils.getCustomFont());
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(this.getCurrentTextColor());
        textPaint.setTextSize(this.getTextSize());
        this.textBounds = new Rect();
        String textData = this.getText().toString();
        textPaint.getTextBounds(textData, 0, textData.length(), this.textBounds);

        this.ribbonPaint = new Paint();
        ribbonPaint.setStyle(Paint.Style.FILL);
        this.setRibbonColor(this.readRibbonColor(attrs));
        this.ribbonBounds = new Rect();
        this.ribbonBounds.left = 0;
    }

    private int readRibbonColor(AttributeSet attrs) {
        TypedArray typedArray =
            this.getContext().obtainStyledAttributes(attrs, R.styleable.RibbonTextView);
        // Returns a resource id, not a colour value; setRibbonColor resolves it.
        int colorId  = typedArray.getResourceId(R.styleable.RibbonTextView_ribbonColor, R.color.main_red_color);
        typedArray.recycle();
        return colorId;
    }

    public void setRibbonColor(int colorId) {
        // Expects a colour resource id, not a packed colour int.
        this.ribbonPaint.setColor(this.getContext().getResources().getColor(colorId));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions take the smaller size of the two specs, so the view is square and onDraw
        // can use the width as the side. An unspecified spec sets no size; with two, the text's
        // measured size is taken.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(heightMeasureSpec);
        int side = Math.min(width, height);
        if (side == Integer.MAX_VALUE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            side = Math.max(this.getMeasuredWidth(), this.getMeasuredHeight());
        }
        this.setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn on the ribbon only, not by TextView as well.
        // Length of the sides of the square containing the control
        int sqSize = this.getWidth();
        // Rotating about the centre turns the horizontal band into a diagonal one.
        canvas.rotate(45, sqSize / 2, sqSize / 2);
        // Square side multiplied by sqrt of 2
        int biggerSqSize = (int)(sqSize * Math.sqrt(2));
        // The diagonal is longer than the side, so the band starts left of 0 by half the excess.
        // For a 100 px view, biggerSqSize is 141, left is -20 and right is 141.
        this.ribbonBounds.left = 0 - (biggerSqSize - sqSize) / 2;
        this.ribbonBounds.right = biggerSqSize;
        this.ribbonBounds.top = 0;
        this.ribbonBounds.bottom = this.getHeight() / 2;
        canvas.drawRect(this.ribbonBounds, this.ribbonPaint);
        // x centres the text across the square's width; y is the baseline, placed so the text sits
        // centred in the band. With a band height of 50 and a text height of 20, the baseline is
        // 50 - 15 = 35.
        canvas.drawText(this.getText().toString(), (sqSize - this.textBounds.width()) / 2,
            this.ribbonBounds.bottom - (this.ribbonBounds.height() - this.textBounds.height()) / 2,
            this.textPaint);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Null during the superclass constructor, before setupPaint has run.
        if (this.textPaint != null) {
            this.textPaint.setColor(color);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (this.textPaint != null) {
            this.textPaint.getTextBounds(this.getText().toString(), 0, this.getText().length(), this.textBounds);
        }
    }
}
