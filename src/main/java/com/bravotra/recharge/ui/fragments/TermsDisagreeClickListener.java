/*
 * Closes the terms dialog without opening OTP verification, leaving the user on the sign-up screen
 * with the terms box as it was.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.bravotra.recharge.ui.fragments.EnterMobileFragment.TermsDialogFragment;

final class TermsDisagreeClickListener implements View.OnClickListener {
    final TermsDialogFragment dialog;

    TermsDisagreeClickListener(TermsDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();

    }
}
