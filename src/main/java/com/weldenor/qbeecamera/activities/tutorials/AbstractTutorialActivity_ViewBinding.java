/*
 * A Butter Knife view binder for the tutorial activity that runs in two steps. The constructor
 * finds each view by id in source, casts it, and stores it in the target's fields. It also wires
 * the pager's page-selected event and both button clicks to the target's handler methods. It keeps
 * its own references to the views and the page listener, so unbind can detach the listeners after
 * the target's fields are cleared. Clearing target marks the binding as spent, and a second unbind
 * throws.
 */
package com.weldenor.qbeecamera.activities.tutorials;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class AbstractTutorialActivity_ViewBinding<T extends AbstractTutorialActivity> implements Unbinder {
    protected T target;

    /**
     * Kept apart from the target's fields, which unbind nulls first, so the listeners can still be
     * removed afterwards.
     */
    private View viewPagerView;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    private View btnNextView;
    private View btnSkipView;

    public AbstractTutorialActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method in the error raised when the view is
        // not in the layout.
        view = Utils.findRequiredView(source, R.id.view_pager, "field 'viewPager' and method 'viewPagerOnPageChange'");
        target.viewPager = Utils.castView(view, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        viewPagerView = view;
        // Only onPageSelected is forwarded, and scroll progress and scroll state are ignored.
        viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                target.viewPagerOnPageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        ((ViewPager) view).addOnPageChangeListener(viewPagerPageChangeListener);
        target.dotsLayout = Utils.findRequiredViewAsType(source, R.id.layoutDots, "field 'dotsLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'btnNextOnClick'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        btnNextView = view;
        // The debouncing listener drops repeat clicks that arrive in quick succession, so one tap
        // does not advance two pages.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Casts the clicked view to Button to match the handler's parameter type.
                target.btnNextOnClick(Utils.castParam(v, "doClick", 0, "btnNextOnClick", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_skip, "field 'btnSkip' and method 'btnSkipOnClick'");
        target.btnSkip = Utils.castView(view, R.id.btn_skip, "field 'btnSkip'", Button.class);
        btnSkipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnSkipOnClick(Utils.castParam(v, "doClick", 0, "btnSkipOnClick", 0, Button.class));
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewPager = null;
        target.dotsLayout = null;
        target.btnNext = null;
        target.btnSkip = null;

        ((ViewPager) viewPagerView).removeOnPageChangeListener(viewPagerPageChangeListener);
        viewPagerPageChangeListener = null;
        viewPagerView = null;
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        btnSkipView.setOnClickListener(null);
        btnSkipView = null;

        this.target = null;
    }
}
