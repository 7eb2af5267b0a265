package com.bravotra.recharge.ui.fragments.dialogs;

import android.view.View;

/**
 * OK button handler for EmulatorDialogFragment; it dismisses the fragment.
 */
final class OkClickListener implements View.OnClickListener {
    final EmulatorDialogFragment fragment;

    OkClickListener(final EmulatorDialogFragment emulatorDialogFragment) {
        fragment = emulatorDialogFragment;
    }

    @Override
    public final void onClick(final View v) {
        fragment.dismiss();
    }
}
