package com.bravotra.recharge.ui.fragments.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bravotra.recharge.R;

 final class RateUsKeyListener implements DialogInterface.OnKeyListener {
    final RateUsDialogFragment rateUsFragment;

    RateUsKeyListener(RateUsDialogFragment rateUsFragment) {
        this.rateUsFragment = rateUsFragment;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back clicks the negative button, so the caller's listener
        // receives it as that button, and the key is consumed.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        rateUsFragment.rootView.findViewById(R.id.dialog_negative_btn).performClick();
        rateUsFragment.dismiss();
        return true;
    }
}
