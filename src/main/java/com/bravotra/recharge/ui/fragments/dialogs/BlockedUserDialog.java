package com.bravotra.recharge.ui.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.bravotra.recharge.R;

/**
 * Dialog built on the SIM-absent layout. A non-empty message turns it into a blocked user notice.
 */
public final class BlockedUserDialog extends DialogFragment {

    /**
     * Starts empty, so when no message is given the layout's own SIM texts stay.
     */
    private String message = "";

    public static BlockedUserDialog newInstance(String message) {
        BlockedUserDialog blockedUserDialog = new BlockedUserDialog();
        blockedUserDialog.message = message;
        Bundle args = new Bundle();
        args.putString("message", message);
        blockedUserDialog.setArguments(args);
        return blockedUserDialog;
    }

    /**
     * Builds the SIM dialog; when a message was given it is shown as a blocked user notice.
     *
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the Dialog to be shown.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        final View alrtView = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_sim_absent, null);
        final TextView tv_Ok = (TextView) alrtView.findViewById(R.id.fav_btn_ok);
        final TextView tv_simText = (TextView) alrtView.findViewById(R.id.sim_text);
        final TextView tv_simText1 = (TextView) alrtView.findViewById(R.id.sim_text1);
        if (getArguments() != null) {
            message = getArguments().getString("message", "");
        }
        // A null or empty message leaves both layout texts unchanged.
        if (message != null && message.length() > 0) {
            tv_simText.setText("Blocked User");
            tv_simText1.setText(message);
        }
        // The OK view hands the click to DismissClickListener, which keeps a reference to this
        // dialog.
        tv_Ok.setOnClickListener(new DismissClickListener(this));
        alertDialog.setView(alrtView);

        return alertDialog.create();
    }
}
