/*
 * A FrameLayout-based view that shows tab pages in a ViewPager, with one inflated layout per
 * TabElement. Subclasses supply the page array, the pager and whether swiping is allowed.
 * onCreateView joins these together; the base class calls it after inflateYourself when built with
 * attributes. The inner adapter inflates pages on demand and keeps each page's root view by
 * position, so the current page can be found. Resume and pause calls and the tracking path are
 * passed on to that page, and selecting a page records a navigation event.
 */
package com.weldenor.commonutilityandroid.view.tabs;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldenor.commonutilityandroid.analytics.AnalyticsActivityInterface;
import com.weldenor.commonutilityandroid.analytics.AppImmersionTrackingHelper;
import com.weldenor.commonutilityandroid.analytics.TrackingHelper;
import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.utils.LocaleUtils;

import java.util.ArrayList;

public abstract class AbstractTabViewSingleChildLayout extends AbstractViewSingleChildLayout {

    protected TabViewPager viewPager;
    protected TabElement[] pages;
    private TabPagerAdapter myViewPagerAdapter;

    public AbstractTabViewSingleChildLayout(Context context) {
        super(context);
    }

    public AbstractTabViewSingleChildLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractTabViewSingleChildLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCurrentPage(int page) {
        this.viewPager.setCurrentItem(page);
    }

    /**
     * Returns null before onCreateView has made the adapter, or when the current position has not
     * been instantiated yet.
     */
    public AbstractViewSingleChildLayout getCurrentPage() {
        AbstractViewSingleChildLayout ret = null;
        if (this.myViewPagerAdapter != null) {
            ret = this.myViewPagerAdapter.getCurrentPage();
        }
        return ret;
    }

    @Override
    public void onCreateView() {
        if (this.myViewPagerAdapter == null) {
            this.myViewPagerAdapter = new TabPagerAdapter();
        }
        // pages must be set before setAdapter, because the adapter's getCount and instantiateItem
        // read this array.
        this.pages = setupPages();
        this.viewPager = setupTabViewPager();
        this.viewPager.setAdapter(myViewPagerAdapter);
        this.viewPager.setPagingEnabled(setupPagingIsEnabled());
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Resets tracking level 0 to the current activity's path before tracking
                // navigation; the cast throws ClassCastException if that activity does not
                // implement AnalyticsActivityInterface.
                AppImmersionTrackingHelper.setAtLevel(
                        0,
                        ((AnalyticsActivityInterface)AppHolder.getCurrentActivity()).getPath());
                TrackingHelper.trackNavigation();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public String getPath() {
        AbstractViewSingleChildLayout currentPage = getCurrentPage();
        String ret = null;
        if (currentPage != null) {
            String pathFromChild = currentPage.getPath();
            if (pathFromChild != null) {
                // For example, a default title "Photos" and a child path "Album" give "Photos" +
                // SEPARATOR + "Album". If the child has no path, only the tab title is used.
                ret = getDefaultTitle() + AppImmersionTrackingHelper.SEPARATOR + pathFromChild;
            }
        }
        if (ret == null) {
            ret = getDefaultTitle();
        }
        return ret;
    }

    /**
     * Unlike getTitle, which returns the title cached in the TabElement, this resolves the current
     * tab's title resource id through LocaleUtils.getDefaultString; it returns null until both the
     * pager and pages are set.
     */
    private String getDefaultTitle() {
        String title = null;
        if (this.viewPager != null && this.pages != null) {
            title = LocaleUtils.getDefaultString(this.pages[this.viewPager.getCurrentItem()].getTitleResId());
        }
        return title;
    }

    @Override
    protected String getTitle() {
        String title = null;
        if (this.viewPager != null && this.pages != null) {
            title = this.pages[this.viewPager.getCurrentItem()].getTitle();
        }
        return title;
    }


    @Override
    public void onResume() {
        super.onResume();
        AbstractViewSingleChildLayout currentPage = getCurrentPage();
        if (currentPage != null) {
            currentPage.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        AbstractViewSingleChildLayout currentPage = getCurrentPage();
        if (currentPage != null) {
            currentPage.onPause();
        }

    }

    /**
     * Returns the index that lies i pages from the current one, for example current 2 and i = -1
     * give 1. The result is not clamped to the page count.
     */
    protected int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    protected abstract TabElement[] setupPages();

    protected abstract TabViewPager setupTabViewPager();

    protected abstract boolean setupPagingIsEnabled();

    private class TabPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;
        private ArrayList<AbstractViewSingleChildLayout> views;

        private TabPagerAdapter() {
            layoutInflater = LayoutInflater.from(getContext());
            views = new ArrayList<AbstractViewSingleChildLayout>();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and then added to the container by hand, so the
            // inflated view itself can be returned as the page key.
            View view = layoutInflater.inflate(pages[position].getLayoutId(), container, false);
            // Past the list size, the list is filled with nulls up to position, so the list index
            // matches the position whatever order pages are instantiated in.
            if (position >= views.size()) {
                while (views.size() < position) {
                    views.add(null);
                }
                // An inflated view with no parent is its own root, so this stores the page view
                // itself; the layout's root must be an AbstractViewSingleChildLayout. For example,
                // instantiating 0 then 2 gives [page0, null, page2].
                views.add((AbstractViewSingleChildLayout) view.getRootView());
            } else {
                // A position seen before, for example one re-created after destroyItem, replaces
                // its old entry.
                views.set(position, (AbstractViewSingleChildLayout) view.getRootView());
            }
            container.addView(view);
            return view;
        }

        public AbstractViewSingleChildLayout getCurrentPage() {
            AbstractViewSingleChildLayout ret = null;
            // Positions past the list return null, and a padding gap returns null too; destroyItem
            // leaves entries in place, so a removed page can still be returned here.
            if (viewPager.getCurrentItem() < views.size()) {
                ret = views.get(viewPager.getCurrentItem());
            }
            return ret;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view as its key, so identity is the match.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages[position].getTitle();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
