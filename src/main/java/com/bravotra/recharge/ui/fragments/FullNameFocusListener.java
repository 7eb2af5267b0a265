/*
 * When the field loses focus with a non-empty name that fails validation, shows the error and
 * posts a request to put focus back on the field 100 ms later.
 */
package com.bravotra.recharge.ui.fragments;

import android.os.Handler;
import android.view.View;

final class FullNameFocusListener implements View.OnFocusChangeListener {
    final EnterMobileFragment fragment;
    FullNameFocusListener(EnterMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if(fragment.fullNameInput.getText().length() == 0) {
            return;
        }
        String errorMessage = fragment.validateFullName();

        if (!hasFocus && errorMessage != null)
        {
            fragment.showToast(errorMessage);
            new Handler().postDelayed(new FullNameFocusRunnable(this), 100);
        }
    }
}
