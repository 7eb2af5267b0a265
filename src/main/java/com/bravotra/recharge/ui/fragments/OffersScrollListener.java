/*
 * Scroll listener for the latest-offers list. Both callbacks are empty, so scrolling changes
 * nothing.
 */
package com.bravotra.recharge.ui.fragments;

import android.widget.AbsListView;

final class OffersScrollListener implements AbsListView.OnScrollListener {

    final OffersFragment fragment;

    OffersScrollListener(OffersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
    }

}
