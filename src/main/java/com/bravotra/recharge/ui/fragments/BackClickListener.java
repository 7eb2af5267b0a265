/*
 * Click handler that sends a tap to the host activity's back handling, the same as pressing the
 * Back key.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final OtpVerificationFragment fragment;

    BackClickListener(OtpVerificationFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        this.fragment.getActivity().onBackPressed();
    }
}
