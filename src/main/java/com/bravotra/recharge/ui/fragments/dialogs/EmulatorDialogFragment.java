/*
 * Alert dialog built from the dialog_emulator layout; its OK button dismisses the dialog through
 * OkClickListener.
 */
package com.bravotra.recharge.ui.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.bravotra.recharge.R;

public final class EmulatorDialogFragment extends DialogFragment {

    /**
     * Takes no arguments, so a recreated instance needs nothing restored.
     */
    private static EmulatorDialogFragment newInstance() {

        final EmulatorDialogFragment fragment = new EmulatorDialogFragment();

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        // Inflated with a null parent because AlertDialog.Builder attaches the view itself through
        // setView.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_emulator, null);

        // The OK handler holds this fragment and dismisses it on click.
        rootView.findViewById(R.id.fav_btn_ok).setOnClickListener(new OkClickListener(this));
        builder.setView(rootView);
        return builder.create();
    }
}
