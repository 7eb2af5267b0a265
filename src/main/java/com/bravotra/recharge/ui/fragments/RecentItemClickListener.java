/*
 * Handles a tap on a recent-transaction row. It takes the entry at that position from the owner's
 * recent list and sends a favourite-selection analytics event only if the entry is a CacheRecord.
 * It then hands the entry to the owner's callback when one is set.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.GaTracker;

final class RecentItemClickListener implements AdapterView.OnItemClickListener {
    final FavouritesFragment owner;

    RecentItemClickListener(final FavouritesFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // recentTransactions is assigned by loadRecent before loadRecent attaches this listener.
        final Object selected = owner.recentTransactions.get(position);
        if (selected instanceof CacheRecord) {
            final ProductSelection es = new ProductSelection(AnalyticsEvent.SelectFavouriteRecharge, owner.page, ((CacheRecord)selected).getAmount());
            GaTracker.getInstance().sendEvent(owner.getActivity(), es);
        }
        if (owner.callback != null) {
            owner.callback.onObjectSelected(selected);
        }
    }
}
