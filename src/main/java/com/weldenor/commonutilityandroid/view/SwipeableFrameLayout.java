/*
 * A frame layout that lets the user drag an overlay view (layoutToSwipe) in from either side over
 * an inner child (layout). Once the overlay is dragged far enough, the layout flips an on/off
 * state that sets the overlay's label and color. Touches on the inner child reach onTouch: a down
 * records the finger position, each move drags the overlay, and an up snaps it in, throws it out
 * or pulls it back. Every exit runs through swipeOutHorizontally, which blocks touches until its
 * animation ends. The fields right, rawX1, rawX2, dX and containerWidth are shared across these
 * events, so each drag relies on the down that came before it.
 */
package com.weldenor.commonutilityandroid.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldenor.commonutilityandroid.R;
import com.weldenor.commonutilityandroid.utils.LayoutUtils;

public class SwipeableFrameLayout extends FrameLayout implements View.OnTouchListener {

    /**
     * Callbacks raised from onTouch. onTouch gets every event the layout declines, and
     * onSwipeStart fires on each down. onScrollStop fires on each move past the threshold,
     * onScrollStart on each up, and onSwipeDone when the overlay snaps in. onClick fires on an up
     * with no drag and no long click.
     */
    public interface SwipeListener {
        public void onClick();
        public boolean onTouch(View view, MotionEvent event);
        public void onScrollStart();
        public void onScrollStop();
        public void onSwipeStart();
        public void onSwipeDone();
    }

    public interface SwipeableView {
        public SwipeableFrameLayout getSwipeLayout();
    }

    /**
     * Raw pixels the finger must travel from the down point before a move counts as a drag; e.g.
     * down at 100 then move to 150 is ignored, while a move to 160 starts dragging.
     */
    private static final int SWIPE_MIN_DISTANCE = 60;
    /**
     * Length in ms of the swipe-out animation, and also the delay before the automatic swipe-out
     * that follows a completed swipe.
     */
    private static final int ANIMATION_DURATION = 1000;

    protected boolean swipeEnabled = true;
    /**
     * When true, a completed swipe leaves the overlay resting in place, and touches stay handled
     * while it rests there.
     */
    protected boolean autoSwipeOutDisabled;
    /**
     * When true, setOn does nothing, so the state, label and color never change.
     */
    protected boolean oneStateOnly;

    protected SwipeListener swipeListener;

    /**
     * Set once a move passes the threshold and cleared on each down; it suppresses onClick on the
     * following up.
     */
    protected boolean isSwipping;
    private boolean isLongClick;
    /**
     * True after an up, a cancel or any other unhandled action; a long click reaches the user
     * listener only while this is false.
     */
    private boolean isActionUp;
    /**
     * True while swipeOutHorizontally runs; canHandleTouch forwards every touch to the listener
     * meanwhile.
     */
    private boolean isAnimating;

    /**
     * Defaults to true when XML attributes are given, but stays false when built without
     * attributes, because init then reads nothing.
     */
    private boolean drawCorner;

    private String onStateText;
    private String offStateText;
    /**
     * Hold resolved color values, the default color of each state list, which setOn uses as the
     * overlay background.
     */
    private int onStateColorId;
    private int offStateColorId;
    /**
     * Current state, flipped only by a swipe-out whose isTurningFeature is true.
     */
    private boolean on;

    @BindView(R.id.layout) protected View layout;
    @BindView(R.id.layout_to_swipe) protected View layoutToSwipe;
    @BindView(R.id.state_to_swipe) protected TextView stateToSwipe;
    /**
     * Offset from the finger's raw x to the overlay's x, so rawX2 + dX keeps the overlay at the
     * same distance from the finger as it moves.
     */
    private float dX;
    /**
     * Raw x at the down and at the latest move; their difference is the drag distance.
     */
    private float rawX1;
    private float rawX2;
    /**
     * Width of the touched child, read on the first handled touch; -1 means not read yet, and
     * clearSwipe does nothing until it is set.
     */
    private int containerWidth = -1;
    private int containerCenterX;
    /**
     * Direction of the last move past the threshold; it is kept after the up so the delayed
     * swipe-out and clearSwipe know which edge to use.
     */
    private boolean right;

    public SwipeableFrameLayout(Context context) {
        super(context);
        init(context, null);
    }

    public SwipeableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SwipeableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public boolean isSwipping() {
        return isSwipping;
    }

    public void setSwipping(boolean isSwipping) {
        this.isSwipping = isSwipping;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setAutoSwipeOutDisabled(boolean autoSwipeOutDisabled) {
        this.autoSwipeOutDisabled = autoSwipeOutDisabled;
    }

    public void setOneStateOnly(boolean oneStateOnly) {
        this.oneStateOnly = oneStateOnly;
    }

    /**
     * Absent colors fall back to transparent and absent texts stay null; recycling in finally
     * releases the TypedArray even if a read throws.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.SwipeableFrameLayout, 0, 0);
            try {
                onStateText = a.getString(R.styleable.SwipeableFrameLayout_onStateText);
                offStateText = a.getString(R.styleable.SwipeableFrameLayout_offStateText);
                ColorStateList onColor = a.getColorStateList(R.styleable.SwipeableFrameLayout_onStateColor);
                onStateColorId = (onColor != null) ? onColor.getDefaultColor() : Color.TRANSPARENT;
                ColorStateList offColor = a.getColorStateList(R.styleable.SwipeableFrameLayout_offStateColor);
                offStateColorId = (offColor != null) ? offColor.getDefaultColor() : Color.TRANSPARENT;
                drawCorner = a.getBoolean(R.styleable.SwipeableFrameLayout_drawCorner, true);
                autoSwipeOutDisabled = a.getBoolean(R.styleable.SwipeableFrameLayout_autoSwipeOutDisabled, false);
                oneStateOnly = a.getBoolean(R.styleable.SwipeableFrameLayout_oneStateOnly, false);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * Binding needs children with ids layout and layout_to_swipe; the touch listener goes on the
     * inner layout, not on this view.
     */
    private void prepare() {
        ButterKnife.bind(this);
        layout.setOnTouchListener(this);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // The listener's answer is returned; with no listener the touch is not consumed.
        if (!canHandleTouch()) {
            return swipeListener != null && swipeListener.onTouch(v, event);
        }

        // The width is cached once; resetContainerWidth makes the next touch read it again.
        if (containerWidth < 0) {
            containerWidth = v.getWidth();
            containerCenterX = containerWidth / 2;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isSwipping = false;
                isActionUp = false;
                isLongClick = false;
                rawX1 = rawX2 = event.getRawX();
                dX = layoutToSwipe.getX() - rawX1;
                if (swipeListener != null) {
                    swipeListener.onSwipeStart();
                }
                break;
            case MotionEvent.ACTION_UP:
                isActionUp = true;
                if (swipeListener != null) {
                    swipeListener.onScrollStart();
                }
                // Example with width 400 (center 200) after a rightward drag: an overlay x above
                // 200 is thrown out without toggling. An x between -200 and 200 snaps to 0 and
                // reports onSwipeDone, then, unless auto swipe-out is off, slides out after
                // ANIMATION_DURATION and flips the state.
                if (isSwipeDone()) {
                    if (isSwipeOutDone()) {
                        swipeOutHorizontally(right, false);
                    } else {
                        swipeHorizontally(0);
                        if (swipeListener != null) {
                            swipeListener.onSwipeDone();
                        }
                        if (!autoSwipeOutDisabled) {
                            // While this delay runs, the overlay rests at x = 0, so canHandleTouch
                            // forwards touches to the listener.
                            layoutToSwipe.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swipeOutHorizontally(right, true);
                                }
                            }, ANIMATION_DURATION);
                        }
                    }
                    return true;
                } else if (!isSwipeVisible()) {
                    if (swipeListener != null & !isSwipping && !isLongClick) {
                        swipeListener.onClick();
                    }
                    clearSwipe();
                }
                isLongClick = false;
                break;
            case MotionEvent.ACTION_MOVE:
                rawX2 = event.getRawX();
                if (Math.abs(rawX2 - rawX1) < SWIPE_MIN_DISTANCE) {
                    break;
                }
                isSwipping = true;
                if (swipeListener != null) {
                    swipeListener.onScrollStop();
                }

                if (rawX2 - rawX1 > 0) {
                    right = true;
                } else {
                    right = false;
                }
                // The first move past the threshold puts the hidden overlay fully off screen on
                // the side the finger comes from and recomputes dX; e.g. width 400, down at 100,
                // move to 170: overlay at -400, dX = -500, drawn at x = -330.
                if (!isLayoutToSwipeVisible()) {
                    if (right) {
                        layoutToSwipe.setX(-containerWidth);
                    } else {
                        layoutToSwipe.setX(containerWidth);
                    }
                    layoutToSwipe.setVisibility(VISIBLE);
                    dX = layoutToSwipe.getX() - rawX1;
                }
                swipeHorizontally(rawX2 + dX);
                return true;
            case MotionEvent.ACTION_CANCEL:
                isActionUp = true;
                clearSwipe();
                break;
            // Other actions, such as extra pointers, count as a lift for long-click purposes and
            // are not consumed.
            default:
                isActionUp = true;
                return false;
        }
        // Returning false, as for a down, lets the inner view's own touch handling run, and that
        // handling is what detects long clicks.
        return false;
    }

    /**
     * With auto swipe-out on, an overlay resting exactly at x = 0 makes every touch go to the
     * listener until it leaves.
     */
    private boolean canHandleTouch() {
        return swipeEnabled && !isAnimating && (autoSwipeOutDisabled || !isLayoutToSwipeVisible() || layoutToSwipe.getX() != 0);
    }

    /**
     * Done when the finger moved at least the threshold and either more than half the overlay is
     * on screen or the drag exceeded half the width; with width 400, a right drag needs x > -200
     * or a drag over 200 px.
     */
    private boolean isSwipeDone() {
        boolean isRightSwipeDone = right && layoutToSwipe.getX() + containerWidth > containerCenterX;
        boolean isLeftSwipeDone = !right && layoutToSwipe.getX() < containerCenterX;
        boolean isLongSwipe = Math.abs(rawX2 - rawX1) > containerCenterX;
        return Math.abs(rawX2 - rawX1) >= SWIPE_MIN_DISTANCE && (isRightSwipeDone || isLeftSwipeDone || isLongSwipe);
    }

    /**
     * True when the overlay was dragged past the middle toward the far side: with width 400, x >
     * 200 for a right drag or x < -200 for a left one.
     */
    private boolean isSwipeOutDone() {
        boolean isRightSwipeOut = right && layoutToSwipe.getX() > containerCenterX;
        boolean isLeftSwipeOut = !right && layoutToSwipe.getX() + containerWidth < containerCenterX;

        return isRightSwipeOut || isLeftSwipeOut;
    }

    /**
     * Slides the overlay to one edge while fading it out. Touches are blocked until the end or
     * cancel callback hides it and restores full alpha. When isTurningFeature is true, that
     * callback also flips the state.
     */
    private void swipeOutHorizontally(boolean right, final boolean isTurningFeature) {
        isAnimating = true;
        layoutToSwipe.animate()
                .x(right ? containerWidth : -containerWidth)
                .y(layoutToSwipe.getY())
                .alpha(0)
                .setDuration(ANIMATION_DURATION)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        resetLayout();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        resetLayout();
                    }

                    private void resetLayout() {
                        layoutToSwipe.setVisibility(GONE);
                        layoutToSwipe.setAlpha(1);
                        // The view's property animator keeps its listener, so clearing it keeps
                        // later moves from swipeHorizontally from running this reset.
                        layoutToSwipe.animate().setListener(null);
                        if (isTurningFeature) {
                            setOn(!on);
                        }
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
    }

    /**
     * A zero duration makes the overlay jump straight to x while keeping its y.
     */
    private void swipeHorizontally(float x) {
        layoutToSwipe.animate()
                .x(x)
                .y(layoutToSwipe.getY())
                .setDuration(0)
                .start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.prepare();
    }

    /**
     * Updates the label only when that optional view is bound, and always sets the overlay color.
     */
    public void setOn(boolean on) {
        if (!oneStateOnly) {
            this.on = on;
            if (stateToSwipe != null) {
                stateToSwipe.setText(on ? onStateText : offStateText);
            }
            layoutToSwipe.setBackgroundColor(on ? onStateColorId : offStateColorId);
        }
    }

    private View.OnLongClickListener onLongClickListener;

    /**
     * The wrapper goes on the inner layout, so layout must already be bound; a null listener
     * removes it.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
        layout.setOnLongClickListener(this.onLongClickListener == null ? null : onLongClickListenerWrapper);
    }

    /**
     * Swallows the long click while the overlay is shown with more than 5% of it on screen: with
     * width 400, x >= -380 after a right drag or x <= 380 after a left one. Otherwise it reports
     * on this layout, not the inner view, only while the finger is down, and marks it so the up
     * raises no onClick.
     */
    private final View.OnLongClickListener onLongClickListenerWrapper = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (isLayoutToSwipeVisible()) {
                if (right && layoutToSwipe.getX() + containerWidth >= 0.1f * (containerCenterX)
                        || !right && layoutToSwipe.getX() <= 1.9f * (containerCenterX)) {
                    return true;
                }
            }
            if (!isActionUp) {
                isLongClick = true;
                onLongClickListener.onLongClick(SwipeableFrameLayout.this);
            }
            return true;
        }
    };

    private boolean isLayoutToSwipeVisible() {
        return layoutToSwipe.getVisibility() == VISIBLE;
    }

    /**
     * True only when the overlay is shown and resting exactly at x = 0, i.e. snapped in.
     */
    public boolean isSwipeVisible() {
        return isLayoutToSwipeVisible() && layoutToSwipe.getX() == 0;
    }

    /**
     * Animates the overlay out toward the side opposite the last drag direction and leaves the
     * state unchanged.
     */
    public void clearSwipe() {
        if (containerWidth > 0) {
            swipeOutHorizontally(!right, false);
        }
    }

    public void resetContainerWidth() {
        containerWidth = -1;
    }

    /**
     * Children are clipped to the corner path before they draw; the path is rebuilt from the
     * current size on every draw.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (drawCorner) {
            canvas.clipPath(getCornerPath());
        }
        super.dispatchDraw(canvas);
    }

    private Path getCornerPath() {
        return LayoutUtils.getCornerPath(getWidth(), getHeight(),
                (int) getResources().getDimension(R.dimen.tile_corner_width));
    }
}
