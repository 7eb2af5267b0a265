/*
 * Click listener for the referral dialog's "got it" view; it dismisses the
 * ReferralTermsDialogFragment it was created with.
 */
package com.bravotra.recharge.ui.fragments.dialogs;

import android.view.View;

 final class ReferralGotItClickListener implements View.OnClickListener {
    final ReferralTermsDialogFragment referralFragment;

    ReferralGotItClickListener(
            ReferralTermsDialogFragment referralTermsDialogFragment) {
        this.referralFragment = referralTermsDialogFragment;
    }

    public final void onClick(View v) {
        referralFragment.dismiss();
    }
}
