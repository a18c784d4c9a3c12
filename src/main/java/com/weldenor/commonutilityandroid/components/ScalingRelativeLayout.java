package com.weldenor.commonutilityandroid.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.weldenor.commonutilityandroid.R;
import com.weldenor.commonutilityandroid.utils.ScaleUtils;

/**
 * Scales itself and all children once per size, so layouts can be designed against a fixed
 * canvasWidth x canvasHeight.
 */
public class ScalingRelativeLayout extends RelativeLayout {
    int baseWidth;
    int baseHeight;
    boolean alreadyScaled;
    // values used to scale current view
    float scale;
    // values to determine if you need to do a rescale
    int expectedWidth;
    int expectedHeight;
    private boolean scaleFont;

    public ScalingRelativeLayout(Context context) {
        super(context);
        // needed to make onDraw get called
        this.setWillNotDraw(false);
        alreadyScaled = false;
    }

    public ScalingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttribute(context, attrs);
        setWillNotDraw(false);
        alreadyScaled = false;
    }

    @Override
    public void onFinishInflate() {
        if (alreadyScaled) {
            ScaleUtils.scaleViewAndChildren(this, scale, 0, scaleFont);
        }
    }

    private void extractAttribute(Context context, AttributeSet attrs) {
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.ScalingLinearLayout, 0, 0);

        try {
            baseWidth = array.getInt(R.styleable.ScalingLinearLayout_canvasWidth, -1);
            baseHeight = array.getInt(R.styleable.ScalingLinearLayout_canvasHeight, -1);
            scaleFont = array.getBoolean(R.styleable.ScalingLinearLayout_scaleFont, false);
            if (baseWidth == -1 || baseHeight == -1) {
                throw new IllegalStateException("You must declare canvasWidth and canvasHeight");
            }
        } finally {
            array.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas) {

        int currentWidth = this.getWidth();
        int currentHeight = this.getHeight();

        // we only need to scale once per screen resolution, and only against a declared canvas
        // size (a layout made in code has none)
        if (baseWidth > 0 && (!alreadyScaled ||
                currentWidth != expectedWidth ||
                currentHeight != expectedHeight)) {
            // figure out the scale values on each dimension (based on view size rather than entire
            // screen)
            float xScale = currentWidth / (float) baseWidth;
            float yScale = currentHeight / (float) baseHeight;
            // take the lesser to maintain the aspect ratio
            scale = Math.min(xScale, yScale);
            // Children already hold the earlier scale, so only the change since the last size is
            // applied: 640 to 320 wide, with the width the lesser side both times, gives 0.5.
            if (alreadyScaled) {
                scale /= Math.min(expectedWidth / (float) baseWidth, expectedHeight / (float) baseHeight);
            }

            ScaleUtils.scaleViewAndChildren(this, scale, 0, scaleFont);

            alreadyScaled = true;

            expectedWidth = currentWidth;
            expectedHeight = currentHeight;
        } else {
            // everything is already scaled for this size, so we can render it
            super.draw(canvas);
        }
    }
}
