package com.bravotra.recharge.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.bravotra.recharge.utils.UserPrefs;

/**
 * Hides the referral banner and stores that choice. setupReferralDialog reads the same "userinfo"
 * flag to keep the banner hidden next time.
 */
final class CloseDialogClickListener implements View.OnClickListener {
    final OffersFragment fragment;

    CloseDialogClickListener(OffersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.referralDialog.setVisibility(View.GONE);

        SharedPreferences pref = fragment.getActivity().getSharedPreferences(UserPrefs.USER_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putBoolean("isFreeMoneyCrossClicked", true);
        // commit writes the preference synchronously before returning.
        e.commit();
    }
}
