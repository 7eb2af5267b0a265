/*
 * Count-down timer that polls RechargeResponseFragment's transaction status while it runs and
 * updates the status views when it ends.
 */
package com.bravotra.recharge.ui.fragments;

import android.os.CountDownTimer;
import android.view.View;

import com.bravotra.recharge.R;
import com.bravotra.recharge.utils.AppUtils;

final class StatusCountDownTimer extends CountDownTimer {
    final RechargeResponseFragment fragment;
    StatusCountDownTimer(RechargeResponseFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        // A null progressBar means there are no views to update. If pendingFlag is still set and
        // the spinner is still showing, the user is told to check Order History; the spinner is
        // then swapped for the empty views.
        if (fragment.progressBar != null) {
            if (fragment.pendingFlag && (fragment.progressBar.getVisibility() == View.VISIBLE)) {
                fragment.showMessageDialog(fragment.statusMessage + " Check status under Order History in sometime.");
            }
            fragment.progressBar.setVisibility(View.GONE);
            fragment.emptyViewBottom.setVisibility(View.VISIBLE);
            fragment.emptyViewTop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // On each tick while pendingFlag is set, an offline device shows network_not_found and
        // keeps the flag so a later tick retries. Online, it polls once and clears the flag.
        if (fragment.pendingFlag) {
            if (!AppUtils.isNetworkAvailable(fragment.getActivity())) {
                fragment.statusText.setText(R.string.network_not_found);
            } else {
                fragment.pollTransactionStatus();
                fragment.pendingFlag = false;
            }
        }
    }
}
