/*
 * Click listener that dismisses the SaveFavoriteDialogFragment it was created with, whatever view
 * was clicked.
 */
package com.bravotra.recharge.ui.fragments.dialogs;

import android.view.View;

 final class CloseClickListener implements View.OnClickListener {
    final SaveFavoriteDialogFragment fragment;

    CloseClickListener(SaveFavoriteDialogFragment saveFavoriteDialogFragment) {
        fragment = saveFavoriteDialogFragment;
    }

    public final void onClick(View v) {
        fragment.dismiss();
    }
}
