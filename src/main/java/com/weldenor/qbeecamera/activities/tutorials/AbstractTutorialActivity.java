/*
 * A paged tutorial screen that subclasses fill in by giving the page layouts and an optional
 * activity to open when it ends. onCreate sets the content view, reads the layouts into layoutIds
 * and hands them to a ViewPager through the inner adapter. Each page change recolours the row of
 * dots and, unless the buttons were hidden, shows Start and hides Skip on the last page. Next
 * moves forward one page or ends the tutorial, and Skip always ends it through finishTutorial.
 */
package com.weldenor.qbeecamera.activities.tutorials;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.activities.BaseActivity;
import com.weldenor.qbeecamera.utils.NavigationUtils;

public abstract class AbstractTutorialActivity extends BaseActivity {

    @BindView(R.id.view_pager) protected ViewPager viewPager;
    @BindView(R.id.layoutDots) protected LinearLayout dotsLayout;
    @BindView(R.id.btn_next) protected Button btnNext;
    @BindView(R.id.btn_skip) protected Button btnSkip;

    /**
     * Set once in onCreate from getLayoutIds. Its length gives the page count, the dot count and
     * the last-page test.
     */
    protected int[] layoutIds;
    /**
     * When false, page changes leave the button text and visibility alone, so hideButtons stays in
     * force.
     */
    protected boolean showButtons = true;


    @OnClick
    protected void btnNextOnClick(Button b) {
        // getPageAtOffset only adds the offset to the current page index. With 5 layouts on
        // index 4 this gives 5, so Next on the last page leaves the tutorial instead of paging.
        int nextView = getPageAtOffset(1);

        // Any index past the last layout ends the tutorial rather than asking the pager for a page
        // it lacks.
        if (nextView < layoutIds.length) {
            viewPager.setCurrentItem(nextView);
        }
        else {
            finishTutorial();
        }
    }

    @OnClick
    protected void btnSkipOnClick(Button v) {
        finishTutorial();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_main);

        // Must come before updateDots and setAdapter, since both read layoutIds.
        layoutIds = getLayoutIds();

        // The first page's dot is highlighted directly here rather than through
        // viewPagerOnPageChange.
        updateDots(0);
        TutorialPagerAdapter adapter = new TutorialPagerAdapter();
        viewPager.setAdapter(adapter);

    }

    /**
     * No bounds check is made, so callers must compare the result with layoutIds.length.
     */
    protected int getPageAtOffset(int offset) {
        return viewPager.getCurrentItem() + offset;
    }

    /**
     * A null target class means the tutorial just closes. Otherwise getNextActivityClass is read
     * twice, so it must return the same class on both calls.
     */
    protected void finishTutorial(){
        if (getNextActivityClass() == null) {
            finish();
        }else {
            NavigationUtils.changeActivityAndFinish(getNextActivityClass());
        }
    }

    /**
     * The whole dot row is rebuilt on every call: one half-opacity bullet per layout, then the
     * current one in full colour. For example, with four layouts on page 2 there are four dots and
     * the third is solid. The length guard avoids indexing an empty array, and currentPage must
     * lie in 0..length-1.
     */
    private void updateDots(int currentPage) {
        TextView[] dots = new TextView[layoutIds.length];

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(AppHolder.getColor(R.color.main_blue_color_opacity50));
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(AppHolder.getColor(R.color.main_blue_color));

    }

    @OnPageChange
    protected void viewPagerOnPageChange(int position) {
        updateDots(position);
        if (showButtons) {
            // With five layouts, only position 4 counts as the last page.
            if (position == layoutIds.length - 1) {
                btnNext.setText(getString(R.string.start));
                btnSkip.setVisibility(View.GONE);
            } else {
                btnNext.setText(getString(R.string.Next));
                btnSkip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the flag as well as hiding both buttons, so later page changes do not show them
     * again.
     */
    protected void hideButtons()
    {
        showButtons = false;
        btnNext.setVisibility(View.GONE);
        btnSkip.setVisibility(View.GONE);
    }

    //    view pager adapter
    private class TutorialPagerAdapter extends PagerAdapter
    {
        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The view is inflated unattached and added by hand. It is itself the key object
            // returned to the pager, which lets isViewFromObject compare by identity.
            View view = inflater.inflate(layoutIds[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return layoutIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added for this page.
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Returning null makes finishTutorial just close this activity.
     */
    protected abstract Class<? extends AppCompatActivity> getNextActivityClass();
    protected abstract int[] getLayoutIds();
}
