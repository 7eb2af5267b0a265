package com.bravotra.recharge.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Phone-state receiver of the missed-call fallback. A ringing incoming call is handed to the
 * fragment, which checks the caller against the numbers the server listed.
 */
final class PhoneStateReceiver extends BroadcastReceiver {
    final OtpVerificationFragment fragment;

    PhoneStateReceiver(OtpVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            fragment.handleIncomingCall(intent, context);
        }
    }
}
