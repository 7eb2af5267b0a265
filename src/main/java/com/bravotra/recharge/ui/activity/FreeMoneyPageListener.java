package com.bravotra.recharge.ui.activity;

import android.support.v4.view.ViewPager;

/**
 * Page listener of the free-money tabs: keeps the activity's selected and previous tab, so the
 * pager comes back on the same tab when it is rebuilt in onResume.
 */
final class FreeMoneyPageListener implements ViewPager.OnPageChangeListener {
    final FreeMoneyActivity activity;

    FreeMoneyPageListener(FreeMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.previousTab = activity.selectedTab;
        activity.selectedTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
