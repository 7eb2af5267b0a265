/*
 * Click listener that builds the user's invite text and passes it to AppUtils.shareText with the
 * fragment's activity.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.UserPrefs;

final class ContactClickListener implements View.OnClickListener {
    final RechargeResponseFragment fragment;
    ContactClickListener(RechargeResponseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The stored invite message is used as a String.format pattern, with the referral code as
        // its only argument.
        String shareMessage = String.format(UserPrefs.getInviteMessage(fragment.getActivity()), UserPrefs.getReferralCode(fragment.getActivity()));
        AppUtils.shareText(shareMessage, fragment.getActivity());
    }
}
