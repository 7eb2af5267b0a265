package com.bravotra.recharge.utils;

import android.support.v4.app.FragmentActivity;

import com.bravotra.recharge.R;

/**
 * Shows the app's standard confirmation dialogs by type.
 */
public final class DialogUtils {
    /** Asks the user to download the offer's app. */
    public static final int OFFER_DIALOG = 1;

    public static void showDialog(FragmentActivity activity, int type, ConfirmDialogFragment.DialogCallback callback) {
        if (type == OFFER_DIALOG) {
            ConfirmDialogFragment.newInstance(activity.getString(R.string.offer_dialog_title),
                    activity.getString(R.string.offer_dialog_message), callback)
                    .show(activity.getSupportFragmentManager(), "offer");
        }
    }
}
