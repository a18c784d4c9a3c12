package com.weldenor.commonutilityandroid.view.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Abstract base class for views that inflate a single child layout.
 */
public abstract class AbstractViewSingleChildLayout extends FrameLayout {

    protected LayoutInflater layoutInflater;

    /**
     * Constructor. The supplied Context can be used to retrieve Views, styles etc.
     */
    public AbstractViewSingleChildLayout(Context context) {
        // This constructor neither inflates nor calls onCreateView. Code that creates the view
        // this way must do both.
        super(context);
        layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public AbstractViewSingleChildLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // onCreateView runs inside the super constructor, before field initializers of any
        // subclass have run. Subclass fields are still at their defaults here.
        if (checkInflateCondition(attrs)) {
            inflateYourself();
            onCreateView();
        }
    }

    public AbstractViewSingleChildLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (checkInflateCondition(attrs)) {
            inflateYourself();
            onCreateView();
        }
    }

    protected abstract void inflateYourself();

    public void onCreateView () {}

    /**
     * By default every view built from XML attributes inflates itself.
     */
    protected boolean checkInflateCondition(AttributeSet attrs) {
        return true;
    }

    /**
     * This method should be called when the view is visible to the user
     */
    public void onResume() {}

    /**
     * This method should be called when the view will be hidden to the user
     */
    public void onPause(){}

    /**
     * This method should be called when this parent is selected into functional position
     */
    public void onPageSelected() {}

    /**
     * Return path for navigation tracking purpose.
     */
    public String getPath() {
        // Null unless getTitle is overridden.
        return getTitle();
    }

    /**
     * This is only for inner use for default implementation of getPath method.
     * @return Title of view. If not overrided, null.
     */
    protected String getTitle() {
        return null;
    }
}
