/*
 * Key listener that sends a registration-failure event to analytics for Back key events that reach
 * it.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.KeyEvent;
import android.view.View;

import com.bravotra.recharge.utils.AnalyticsEvents;

/**
 * Records a failed registration when the Back key is pressed.
 */
final class OtpKeyListener implements View.OnKeyListener {
    final OtpVerificationFragment fragment;

    OtpKeyListener(OtpVerificationFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // The action is not checked, so both the press and the release of Back are tracked.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            AnalyticsEvents.trackRegistrationFailed();
        }

        // Returning false leaves the event unconsumed, so normal Back handling still runs.
        return false;
    }
}
