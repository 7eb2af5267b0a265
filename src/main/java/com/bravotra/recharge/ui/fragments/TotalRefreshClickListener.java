/*
 * Click listener that opens the favourite dialog through showFavouriteDialog, passing the static
 * savedFavourite when it is set and the fragment's transaction otherwise.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

final class TotalRefreshClickListener implements View.OnClickListener {
    final RechargeResponseFragment fragment;
    TotalRefreshClickListener(RechargeResponseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        RechargeResponseFragment.showFavouriteDialog(fragment, RechargeResponseFragment.savedFavourite != null ? RechargeResponseFragment.savedFavourite : fragment.transaction);
    }
}
