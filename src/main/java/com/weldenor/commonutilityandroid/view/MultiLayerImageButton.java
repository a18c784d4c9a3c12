/*
 * Image button drawn as up to five stacked drawables, each layer with a normal and a pressed tint,
 * read from XML attributes or set in code. extractAttribute fills the layers array once in the
 * constructor. setupLayout then builds a fresh LayerDrawable from every non-null layer, using the
 * pressed tint while the button is held down or selected. The touch listener, setSelected and
 * reload each rebuild the image, so a layer change shows only after one of them runs.
 */
package com.weldenor.commonutilityandroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weldenor.commonutilityandroid.R;
import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.utils.LayoutUtils;
import com.weldenor.commonutilityandroid.view.extended.ExImageButton;

import java.util.ArrayList;
import java.util.List;

public class MultiLayerImageButton extends ExImageButton {
  public enum LayerLevel {
    BOTTOM,
    LOWER,
    MIDDLE,
    HIGHER,
    TOP
  }

  /**
   * The three attribute tables are indexed by LayerLevel ordinal, so their order must match the
   * enum from BOTTOM to TOP.
   */
  private static final int[] drawableAttrsIds = new int[] {
      R.styleable.MultiLayerImageButton_bottomDrawable,
      R.styleable.MultiLayerImageButton_lowerDrawable,
      R.styleable.MultiLayerImageButton_middleDrawable,
      R.styleable.MultiLayerImageButton_higherDrawable,
      R.styleable.MultiLayerImageButton_topDrawable
  };

  private static final int[] tintAttrsIds = new int[] {
      R.styleable.MultiLayerImageButton_bottomDrawableTint,
      R.styleable.MultiLayerImageButton_lowerDrawableTint,
      R.styleable.MultiLayerImageButton_middleDrawableTint,
      R.styleable.MultiLayerImageButton_higherDrawableTint,
      R.styleable.MultiLayerImageButton_topDrawableTint
  };

  private static final int[] pressedTintAttrsIds = new int[] {
      R.styleable.MultiLayerImageButton_pressedBottomDrawableTint,
      R.styleable.MultiLayerImageButton_pressedLowerDrawableTint,
      R.styleable.MultiLayerImageButton_pressedMiddleDrawableTint,
      R.styleable.MultiLayerImageButton_pressedHigherDrawableTint,
      R.styleable.MultiLayerImageButton_pressedTopDrawableTint
  };

  private static final int LAYER_NUM = LayerLevel.values().length;
  private boolean isButtonClickedCurrentState;

  class Layer {
    Drawable drawable;
    int tint;
    int pressedTint;

    Layer(Drawable drawable, int tint, int pressedTint) {
      this.drawable = drawable;
      this.tint = tint;
      this.pressedTint = pressedTint;
    }
  }

  private MultiLayerImageButton.Layer[] layers = new MultiLayerImageButton.Layer[LAYER_NUM];

  public MultiLayerImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);

    extractAttribute(context, attrs);

    setupLayout();

    setOnTouchListener(new OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Only changes of the pressed flag rebuild the image, so repeated DOWN events while held
        // do nothing.
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if(!isButtonClickedCurrentState){
              isButtonClickedCurrentState = true;
              setupLayout();
            }
            break;

          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_OUTSIDE:
          case MotionEvent.ACTION_UP:
            if (isButtonClickedCurrentState){
              isButtonClickedCurrentState = false;
              setupLayout();
            }
            break;
        }

        // Returning false leaves the event unconsumed, so the button's normal press and click
        // handling still runs.
        return false;
      }
    });
  }

  private void setupLayout() {
    List<Drawable> superposed = new ArrayList<Drawable>();
    // Layers are added from BOTTOM to TOP, and LayerDrawable draws its first item lowest, so TOP
    // ends up on top. Absent layers are skipped rather than left as gaps.
    for (int i = 0; i < LAYER_NUM; ++i) {
      if (layers[i].drawable != null) {
        int tintToUse = isButtonClickedCurrentState || isSelected() ? layers[i].pressedTint : layers[i].tint;
        // A tint of 0 clears the color filter, so a pressed tint does not stay after release.
        if (tintToUse != 0) {
          // MULTIPLY blends the tint with the drawable's pixels, so white areas take the tint
          // color and transparent areas stay transparent.
          layers[i].drawable.setColorFilter(tintToUse, PorterDuff.Mode.MULTIPLY);
        } else {
          layers[i].drawable.clearColorFilter();
        }
        superposed.add(layers[i].drawable);
      }
    }

    LayerDrawable layerDrawable = new LayerDrawable(superposed.toArray(new Drawable[superposed.size()]));
    this.setImageDrawable(layerDrawable);
  }

  private void extractAttribute(Context context, AttributeSet attrs) {
    TypedArray a = context.getTheme().obtainStyledAttributes(
        attrs,
        R.styleable.MultiLayerImageButton,
        0, 0);

    try {
      for (int i = 0; i < LAYER_NUM; ++i) {
        // An absent drawable attribute gives null and an absent tint gives 0, which setupLayout
        // treats as no tint.
        layers[i] = new Layer(
            LayoutUtils.getDrawableFromStylable(a, drawableAttrsIds[i]),
            LayoutUtils.getColorFromStylable(a, tintAttrsIds[i]),
            LayoutUtils.getColorFromStylable(a, pressedTintAttrsIds[i])
        );
        if(layers[i].drawable != null) {
          layers[i].drawable.mutate(); // to not share the drawable with other elements
        }
      }
    } finally {
      a.recycle();
    }
  }

  /**
   * Null arguments keep the layer's current value. The image is not rebuilt here, so call reload
   * after the last change. Returns this for chaining.
   */
  public MultiLayerImageButton setLayer(LayerLevel layer, Integer drawableId, Integer tintId, Integer pressedTintId) {
    MultiLayerImageButton.Layer l = layers[layer.ordinal()];
    if(drawableId != null) {
      l.drawable = AppHolder.getDrawable(drawableId);
    }
    if(tintId != null) {
      l.tint = AppHolder.getColor(tintId);
    }
    if(pressedTintId != null) {
      l.pressedTint = AppHolder.getColor(pressedTintId);
    }

    return this;
  }

  /**
   * Use it when you need to refresh the internal state of the button
   */
  public void reload() {
    setupLayout();
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);

    // Selection switches to the pressed tints, so the image is rebuilt whenever the selected state
    // is set.
    reload();
  }
}
