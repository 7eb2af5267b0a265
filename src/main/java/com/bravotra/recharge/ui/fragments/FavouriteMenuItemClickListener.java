/*
 * Carries out the swipe-menu buttons on a favourites row. Index 0 opens the edit dialog for that
 * favourite. Index 1 deletes the favourite from the database, drops it from the in-memory list,
 * cancels its reminder alarm and redraws the list. It then either recomputes the list height or,
 * when no favourites are left, swaps the list for the empty-state texts.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.utils.AppUtils;

final class FavouriteMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    final FavouritesFragment owner;

    FavouriteMenuItemClickListener(final FavouritesFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean onMenuItemClick(final int position, final int index) {
        switch (index) {
            // Index 0 is the Edit button, the first item FavouriteSwipeMenuCreator adds.
            case 0: {
                final FavouritesFragment.FavoriteDialogFragment fragment = FavouritesFragment.FavoriteDialogFragment.create(owner, ((CacheRecord)owner.favourites.get(position)));
                fragment.show(owner.getFragmentManager(), "dialog");
                break;
            }
            case 1: {
                // The record is held in a local before removal because its alarm request code is
                // still needed after it leaves the list.
                final CacheRecord favourite = owner.favourites.get(position);
                RechargeQueries.deleteFavorite(favourite);
                owner.favourites.remove(position);
                AppUtils.cancelReminder(owner.getActivity() , favourite.getAlarmRequestCode());
                owner.favouriteAdapter.notifyDataSetChanged();
                // With rows left, the height cap is recalculated; with none, the list is hidden
                // and the empty texts shown, matching what refresh does for an empty query result.
                if (owner.favourites.size() > 0) {
                    owner.adjustListHeight();
                } else {
                    owner.favEmptyText.setVisibility(View.VISIBLE);
                    owner.favouriteListView.setVisibility(View.GONE);
                    owner.favEmptySubText.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
        return false;
    }
}
