/*
 * Closes the favorite dialog without saving anything when its cancel view is tapped.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.bravotra.recharge.ui.fragments.FavouritesFragment.FavoriteDialogFragment;

final class CancelClickListener implements View.OnClickListener {

    final FavoriteDialogFragment dialog;

    CancelClickListener(FavoriteDialogFragment dialogFragment) {
        this.dialog = dialogFragment;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
