/*
 * On a long press, copies to the clipboard the referral code captured when the listener was built.
 */
package com.bravotra.recharge.ui.fragments.referral;

import android.view.View;

import com.bravotra.recharge.utils.AppUtils;

final class ReferralLongClickListener implements View.OnLongClickListener
{
    final ReferralFragment fragment;
    private final String referralCode;
    
    ReferralLongClickListener(final ReferralFragment fragment, final String referralCode) {
        this.fragment = fragment;
        this.referralCode = referralCode;
    }
    
    @Override
    public final boolean onLongClick(final View view) {
        AppUtils.copyToClipboard(this.fragment.getActivity(), this.referralCode);
        // Returning false reports the long press as not consumed.
        return false;
    }
}
