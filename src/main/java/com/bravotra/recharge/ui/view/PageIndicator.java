package com.bravotra.recharge.ui.view;

import android.support.v4.view.ViewPager;

/**
 * Indicator bound to a ViewPager that also receives its page change events.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * Bind the indicator to a ViewPager.
	 *
	 * @param view The ViewPager to use
	 */
	void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a ViewPager.
	 * @param view The ViewPager to use
	 * @param initialPosition The position to initially be set to.
	 */
	void setViewPagerWithPosition(ViewPager view, int initialPosition);

	/**
	 * Set the current page.
	 *
	 * @param item The item to set to current
	 */
	void setCurrentItem(int item);

	/**
	 * Set a page change listener.
	 *
	 * @param listener to set
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * Notify the indicator that the data has changed.
	 */
	void notifyDataSetChanged();
}
