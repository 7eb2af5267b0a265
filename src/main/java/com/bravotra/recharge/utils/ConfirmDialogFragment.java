package com.bravotra.recharge.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Yes/no question with a title; the buttons report to the DialogCallback given at creation.
 * Recreated without that callback, it closes itself.
 */
public final class ConfirmDialogFragment extends DialogFragment {

    private DialogCallback callback;

    public static ConfirmDialogFragment newInstance(String title, String message, DialogCallback callback) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog has lost its callback: it closes rather than show
        // buttons that would do nothing, and the user asks again.
        if (callback == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onPositiveClick();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onNegativeClick();
                    }
                })
                .create();
    }

    public interface DialogCallback {
        void onPositiveClick();

        void onNegativeClick();
    }
}
