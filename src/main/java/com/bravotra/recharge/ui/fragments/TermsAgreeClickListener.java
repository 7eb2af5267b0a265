package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.bravotra.recharge.R;
import com.bravotra.recharge.ui.fragments.EnterMobileFragment.TermsDialogFragment;

/**
 * On agree, dismisses the dialog and then opens OTP verification through the fragment that opened it.
 * It uses the name and number copied into the dialog by withMobileAndName.
 */
final class TermsAgreeClickListener implements View.OnClickListener {
    final TermsDialogFragment dialog;
    TermsAgreeClickListener(TermsDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();
        dialog.getEnterMobileFragment().openOtpVerification(OtpVerificationFragment.newInstance(dialog.fullName, dialog.mobileNumber), dialog.getActivity(), dialog.getString(R.string.otp_verification));
    }
}
