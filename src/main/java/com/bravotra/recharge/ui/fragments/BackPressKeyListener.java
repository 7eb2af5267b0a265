package com.bravotra.recharge.ui.fragments;

import android.view.KeyEvent;
import android.view.View;

final class BackPressKeyListener implements View.OnKeyListener {
    final RechargeResponseFragment fragment;
    BackPressKeyListener(RechargeResponseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View view, int key, KeyEvent keyEvent) {
        if (key == KeyEvent.KEYCODE_BACK) {
            // The back key goes to navigateBack and is consumed, so default back handling does not
            // also run.
            fragment.navigateBack();
            return true;
        }
        return false;
    }
}
