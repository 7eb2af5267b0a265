/*
 * OK-button handler for the alert built by SimpleAlertDialogFragment: any click dismisses the
 * fragment it was created with, whatever dialog or button id is passed.
 */
package com.bravotra.recharge.ui.fragments.dialogs;

import android.content.DialogInterface;

 final class AlertOkClickListener implements DialogInterface.OnClickListener {
    final SimpleAlertDialogFragment fragment;

    AlertOkClickListener(SimpleAlertDialogFragment simpleAlertDialogFragment) {
        this.fragment = simpleAlertDialogFragment;
    }

    public final void onClick(DialogInterface dialog, int id) {
        fragment.dismiss();
    }
}
