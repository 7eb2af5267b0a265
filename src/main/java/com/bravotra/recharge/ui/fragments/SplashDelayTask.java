/*
 * Runs when the splash delay ends and routes by verification state. A verified user has profile,
 * stored cards and payment details fetched before Navigator.launch opens the next screen with code
 * 1, and anyone else is sent to IntroActivity. Each use checks getActivity, because the fragment
 * may have been detached during the delay. The splash activity is finished so it leaves the back
 * stack.
 */
package com.bravotra.recharge.ui.fragments;

import android.content.Intent;

import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.app.Navigator;
import com.bravotra.recharge.ui.activity.IntroActivity;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.PayUHelper;
import com.bravotra.recharge.utils.PayUPaymentDetails;
import com.bravotra.recharge.utils.UserPrefs;

final class SplashDelayTask implements Runnable {
    final SplashFragment fragment;

    SplashDelayTask(SplashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (UserPrefs.isVerified(AppController.getInstance().getApplicationContext())) {
            if (fragment.getActivity() != null) {
                AppUtils.fetchProfile(fragment.getActivity());
                PayUHelper.fetchUserCards(fragment.getActivity());
                PayUPaymentDetails paymentDetails = new PayUPaymentDetails(null);
                paymentDetails.fetchPaymentDetails(fragment.getActivity(), PayUHelper.buildUserKey());
                Navigator.launch(fragment.getActivity(), (byte) 1);
            }
        } else if (fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), IntroActivity.class);
            fragment.startActivity(intent);
            fragment.getActivity().finish();
        }
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
