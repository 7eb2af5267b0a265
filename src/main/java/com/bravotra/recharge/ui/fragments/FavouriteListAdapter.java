/*
 * Favourites list adapter that, after the base adapter's own item-click handling, opens the edit
 * dialog for the tapped favourite in the owner's fragment manager under the tag "dialog".
 */
package com.bravotra.recharge.ui.fragments;

import android.content.Context;

import com.bravotra.recharge.adapter.BaseListAdapter;
import com.bravotra.recharge.model.CacheRecord;

import java.util.List;

final class FavouriteListAdapter extends BaseListAdapter {
    final FavouritesFragment owner;

    FavouriteListAdapter(final FavouritesFragment fragment, final List items, final Context context) {
        super(items, context);
        this.owner = fragment;
    }

    @Override
    protected final void onItemClick(final int position) {
        super.onItemClick(position);
        // The dialog gets the CacheRecord at this position, so it opens prefilled with that
        // favourite's name and reminder.
        final FavouritesFragment.FavoriteDialogFragment fragment = FavouritesFragment.FavoriteDialogFragment.create(owner, ((CacheRecord)owner.favourites.get(position)));
        fragment.show(this.owner.getFragmentManager(), "dialog");
    }
}
