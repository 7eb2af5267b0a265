/*
 * Alert with the app icon, a title taken from the message passed to newInstance, and one OK button
 * whose AlertOkClickListener dismisses it. The message is kept in the arguments under "title", so
 * a fragment re-created by the system shows the same text.
 */
package com.bravotra.recharge.ui.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bravotra.recharge.R;

public final class SimpleAlertDialogFragment extends DialogFragment {
    public static SimpleAlertDialogFragment newInstance(String msg) {
        SimpleAlertDialogFragment fragment = new SimpleAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.ic_launcher)
                .setTitle(getArguments().getString("title"))
                .setPositiveButton(R.string.ok,
                        new AlertOkClickListener(SimpleAlertDialogFragment.this))
                .create();
    }
}
