package com.elrivia.service.utils;

import androidx.viewpager.widget.ViewPager;

/**
 * A page indicator bound to a ViewPager.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager, starting at the given position.
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page.
     */
    public void setCurrentItem(int item);

    /**
     * Set a page change listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Refresh the indicator after the pager's data changed.
     */
    public void notifyDataSetChanged();

}
