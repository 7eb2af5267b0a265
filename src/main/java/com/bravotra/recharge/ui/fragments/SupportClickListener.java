/*
 * Click listener that formats the stored invite message with the user's referral code as its only
 * argument and passes the result to AppUtils.shareText with the fragment's activity.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.UserPrefs;

final class SupportClickListener implements View.OnClickListener {
    final RechargeResponseFragment fragment;
    SupportClickListener(RechargeResponseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        String shareMessage = String.format(UserPrefs.getInviteMessage(fragment.getActivity()), UserPrefs.getReferralCode(fragment.getActivity()));
        AppUtils.shareText(shareMessage, fragment.getActivity());
    }
}
