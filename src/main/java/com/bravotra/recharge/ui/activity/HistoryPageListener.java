package com.bravotra.recharge.ui.activity;

import android.support.v4.view.ViewPager;

/**
 * Page listener of the history tabs. The activity keeps no per-tab state that follows the
 * selected page, so the callbacks have nothing to update.
 */
final class HistoryPageListener implements ViewPager.OnPageChangeListener {
    final HistoryAndStatementActivity activity;

    HistoryPageListener(HistoryAndStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
