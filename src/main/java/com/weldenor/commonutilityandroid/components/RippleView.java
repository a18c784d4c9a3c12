/*
 * Draws a fading ripple over a RelativeLayout after a single tap, then calls the completion
 * listener. A tap reaches animateRipple through the GestureDetector fed by onTouchEvent.
 * animateRipple fixes the centre and radius and sets animationRunning. From then on, each draw
 * paints one frame, advances timer and posts the invalidate Runnable frameRate ms later, so the
 * frames drive themselves until timer reaches rippleDuration / frameRate steps. A tap during a
 * running ripple is ignored.
 */
package com.weldenor.commonutilityandroid.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.weldenor.commonutilityandroid.R;

/**
 * Layout that draws a ripple from the tap point (or its centre when rv_centered) and tells its
 * listener when the ripple has ended. The rv_* attributes set colour, alpha, duration, frame rate,
 * type (simpleRipple, doubleRipple, rectangle), padding and an optional zoom.
 */
public class RippleView extends RelativeLayout {

    /**
     * Values of the rv_type attribute as read with getInt; 0, the default, draws a single circle.
     */
    private static final int TYPE_DOUBLE = 1;
    private static final int TYPE_RECTANGLE = 2;

    /**
     * Milliseconds between frames. Together with rippleDuration it sets the frame count, e.g. 400
     * / 10 = 40 frames.
     */
    private int frameRate = 10;
    private int rippleDuration = 400;
    private int rippleAlpha = 90;
    private int zoomDuration = 200;
    private float zoomScale = 1.03f;
    private boolean hasToZoom;
    private boolean isCentered;
    private int rippleType;
    private int ripplePadding;

    private final Handler canvasHandler = new Handler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureDetector gestureDetector;
    private OnRippleCompleteListener onCompletionListener;

    /**
     * State shared by animateRipple and draw: timer counts the frames drawn, x and y are the
     * ripple centre, and radiusMax is its final radius.
     */
    private boolean animationRunning;
    private int timer;
    private float radiusMax;
    private float x = -1;
    private float y = -1;

    /**
     * Posted from draw with a frameRate delay. Its invalidate triggers the next draw and so the
     * next frame.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public RippleView(Context context) {
        super(context);
        init(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int rippleColor = context.getResources().getColor(R.color.rippelColor);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
            try {
                rippleColor = a.getColor(R.styleable.RippleView_rv_color, rippleColor);
                rippleType = a.getInt(R.styleable.RippleView_rv_type, 0);
                hasToZoom = a.getBoolean(R.styleable.RippleView_rv_zoom, false);
                isCentered = a.getBoolean(R.styleable.RippleView_rv_centered, false);
                rippleDuration = a.getInteger(R.styleable.RippleView_rv_rippleDuration, rippleDuration);
                frameRate = a.getInteger(R.styleable.RippleView_rv_framerate, frameRate);
                rippleAlpha = a.getInteger(R.styleable.RippleView_rv_alpha, rippleAlpha);
                ripplePadding = a.getDimensionPixelSize(R.styleable.RippleView_rv_ripplePadding, 0);
                zoomScale = a.getFloat(R.styleable.RippleView_rv_zoomScale, zoomScale);
                zoomDuration = a.getInt(R.styleable.RippleView_rv_zoomDuration, zoomDuration);
            } finally {
                // Recycled in finally, so the TypedArray is released even if an attribute read
                // throws.
                a.recycle();
            }
        }
        // A non-positive frame rate is reset because draw divides rippleDuration by it and uses it
        // as the post delay.
        if (frameRate <= 0) {
            frameRate = 10;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(rippleColor);
        paint.setAlpha(rippleAlpha);

        // A single tap starts the ripple; a long press does not, so long-click listeners keep
        // working through View.onTouchEvent.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                animateRipple(event.getX(), event.getY());
                return true;
            }
        });
        // A ViewGroup skips its own drawing by default, so this lets the ripple be painted.
        // Clickable makes View.onTouchEvent accept the whole gesture, so the detector sees the up
        // event.
        setWillNotDraw(false);
        setClickable(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The largest radius is the view's diagonal, e.g. 300 by 400 gives 500. animateRipple
        // recomputes it on each tap with the padding subtracted.
        radiusMax = (float) Math.hypot(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still passes the event to super, so only the ripple is suppressed.
        if (isEnabled()) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    private void animateRipple(float eventX, float eventY) {
        // Ignoring taps while a ripple runs keeps only one ripple at a time; the running ripple
        // keeps its centre and frame count.
        if (animationRunning) {
            return;
        }
        if (hasToZoom) {
            ScaleAnimation zoom = new ScaleAnimation(1.0f, zoomScale, 1.0f, zoomScale,
                    getWidth() / 2f, getHeight() / 2f);
            zoom.setDuration(zoomDuration);
            // REVERSE with one repeat scales up and then back down, so the view ends at normal
            // size after twice zoomDuration.
            zoom.setRepeatMode(ScaleAnimation.REVERSE);
            zoom.setRepeatCount(1);
            startAnimation(zoom);
        }
        // The rectangle type fills the padded area and drawRect never reads x or y; it still
        // stores the centre here.
        if (isCentered || rippleType == TYPE_RECTANGLE) {
            x = getMeasuredWidth() / 2f;
            y = getMeasuredHeight() / 2f;
        } else {
            x = eventX;
            y = eventY;
        }
        // The radius is the diagonal minus rv_ripplePadding, e.g. 300 by 400 with padding 20 gives
        // 480.
        radiusMax = (float) Math.hypot(getMeasuredWidth(), getMeasuredHeight()) - ripplePadding;
        timer = 0;
        animationRunning = true;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs first, so the ripple is painted over the children.
        super.draw(canvas);
        if (!animationRunning) {
            return;
        }
        // At least one step, so progress never divides by zero. The defaults give 400 / 10 = 40
        // steps, and a duration shorter than the frame rate gives a single step.
        int steps = Math.max(1, rippleDuration / frameRate);
        // After the last step, this frame paints nothing. The extra invalidate repaints without
        // the ripple, and the listener is called after the state has been reset.
        if (timer >= steps) {
            animationRunning = false;
            timer = 0;
            invalidate();
            if (onCompletionListener != null) {
                onCompletionListener.onComplete(this);
            }
            return;
        }
        // The next frame is scheduled before painting. Progress runs from 0 up to (steps - 1) /
        // steps: timer 20 of 40 gives 0.5, which means half of radiusMax and alpha 90 - 45 = 45.
        canvasHandler.postDelayed(runnable, frameRate);
        float progress = (float) timer / steps;
        paint.setAlpha((int) (rippleAlpha - rippleAlpha * progress));
        if (rippleType == TYPE_RECTANGLE) {
            canvas.drawRect(ripplePadding, ripplePadding, getWidth() - ripplePadding,
                    getHeight() - ripplePadding, paint);
        } else {
            canvas.drawCircle(x, y, radiusMax * progress, paint);
            // The second circle appears once progress passes 0.4 and trails 0.4 of radiusMax
            // behind the first. At progress 0.7 it has radius 0.3 radiusMax and alpha 90 * 0.3 =
            // 27.
            if (rippleType == TYPE_DOUBLE && progress > 0.4f) {
                paint.setAlpha((int) (rippleAlpha * (1 - progress)));
                canvas.drawCircle(x, y, radiusMax * (progress - 0.4f), paint);
            }
        }
        timer++;
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    /**
     * Called once a ripple has finished.
     */
    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
