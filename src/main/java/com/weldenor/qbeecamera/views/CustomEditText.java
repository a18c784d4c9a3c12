package com.weldenor.qbeecamera.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.weldenor.commonutilityandroid.utils.FontUtils;

/**
 * EditText that always draws with the shared custom font and offers a Done action on the keyboard.
 */
public class CustomEditText extends EditText {
    private Typeface typeface;

    public CustomEditText(Context context) {
        super(context);
        setupFont(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFont(context);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupFont(context);
    }

    private void setupFont(Context context) {
        // The superclass constructor has already stored the font of the text style; the regular
        // font is the fallback.
        typeface = typeface != null ? typeface : FontUtils.getCustomFont();
        setTypeface(typeface);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap requests focus and enables touch focus, so the field can take input once
                // it has been tapped.
                requestFocus();
                setFocusableInTouchMode(true);
            }
        });
    }

    @Override
    public void setTypeface(Typeface tf) {
        // Outside the layout editor the argument is ignored and the stored custom font, regular or
        // bold, is used. In edit mode the given font is kept so previews still render.
        super.setTypeface(isInEditMode() ? tf : this.typeface);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(isInEditMode() ? tf : this.typeface, style);
        if (style == Typeface.BOLD) {
            applyBoldFont();
        } else {
            applyRegularFont();
        }
    }

    private void applyRegularFont() {
        typeface = FontUtils.getCustomFont();
        setTypeface(typeface);
    }

    private void applyBoldFont() {
        typeface = FontUtils.getCustomBoldFont();
        setTypeface(typeface);
    }
}
