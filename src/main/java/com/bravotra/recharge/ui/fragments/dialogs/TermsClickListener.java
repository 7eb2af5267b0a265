/*
 * Click listener that ReferralTermsDialogFragment sets on its terms text view; it holds a
 * reference to that fragment.
 */
package com.bravotra.recharge.ui.fragments.dialogs;

import android.view.View;

 final class TermsClickListener implements View.OnClickListener {
    final ReferralTermsDialogFragment referralFragment;

    TermsClickListener(
            ReferralTermsDialogFragment referralTermsDialogFragment) {
        this.referralFragment = referralTermsDialogFragment;
    }

    public final void onClick(View v) {
    }
}
