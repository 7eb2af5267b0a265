package com.bravotra.recharge.ui.fragments.dialogs;

import android.view.View;

/**
 * Bound to one BlockedUserDialog. Every click dismisses that dialog.
 */
final class DismissClickListener implements View.OnClickListener {
    final BlockedUserDialog dialog;

    DismissClickListener(final BlockedUserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
