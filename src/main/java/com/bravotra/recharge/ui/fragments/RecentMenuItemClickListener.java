/*
 * Handles the swipe-menu button on a recent-transaction row. Only index 0, the single Delete
 * button from RecentSwipeMenuCreator, is acted on. With a network, the entry is removed through
 * the owner, which also asks the server to hide it; without one, a short network-not-found toast
 * is shown and nothing changes.
 */
package com.bravotra.recharge.ui.fragments;

import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.model.RechargeEntry;
import com.bravotra.recharge.utils.AppUtils;

final class RecentMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    final FavouritesFragment owner;

    RecentMenuItemClickListener(final FavouritesFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean onMenuItemClick(final int position, final int index) {
        switch (index) {
            case 0: {
                if (AppUtils.isNetworkAvailable(owner.getActivity())) {
                    // The bounds check skips stale positions: with 3 entries, position 3 gives 2
                    // >= 3, which is false, so nothing is removed.
                    if ((owner.recentTransactions != null) && ((owner.recentTransactions.size() - 1) >= position)) {
                        final RechargeEntry entry = owner.recentTransactions.get(position);
                        owner.removeRecentTransaction(entry, position);
                    }
                } else {
                    Toast.makeText(owner.getActivity(), owner.getString(R.string.network_not_found), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
        return false;
    }
}
