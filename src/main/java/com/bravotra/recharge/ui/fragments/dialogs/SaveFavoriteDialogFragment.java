/*
 * Dialog for saving one of three record types as a named favourite, with an optional reminder
 * picked from a spinner. newInstance stores whichever record it is given, and onCreate restores it
 * from the arguments. onCreateDialog builds the view and switches to edit mode when a CacheRecord
 * already has a title. Saving and closing are handed to FavouriteSaveClickListener and
 * CloseClickListener.
 */
package com.bravotra.recharge.ui.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.utils.AppUtils;

public final class SaveFavoriteDialogFragment extends DialogFragment {

    /**
     * Only rechargeFavorite affects how the dialog is built; the other two are held on the
     * fragment that the save handler receives.
     */
    RechargeOrder favorite;
    RechargeRecord billFavorite;
    CacheRecord rechargeFavorite;

    /**
     * Exactly one field is set, chosen by runtime type. Null or any other type leaves all three
     * null, and the dialog opens blank. The fields are also kept in the arguments, from which
     * onCreate reads them back, so a dialog recreated by the system saves the same record.
     */
    public static SaveFavoriteDialogFragment newInstance(final Object data) {
        final SaveFavoriteDialogFragment fragment = new SaveFavoriteDialogFragment();
        if (data instanceof RechargeOrder) {
            fragment.favorite = (RechargeOrder) data;
        } else if (data instanceof RechargeRecord) {
            fragment.billFavorite = (RechargeRecord) data;
        } else if (data instanceof CacheRecord) {
            fragment.rechargeFavorite = (CacheRecord) data;
        }
        final Bundle args = new Bundle();
        args.putSerializable("favorite", fragment.favorite);
        args.putSerializable("billFavorite", fragment.billFavorite);
        args.putSerializable("rechargeFavorite", fragment.rechargeFavorite);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A key stored as null reads back as null, so the casts do not fail for the fields that
        // were not set.
        favorite = (RechargeOrder) getArguments().getSerializable("favorite");
        billFavorite = (RechargeRecord) getArguments().getSerializable("billFavorite");
        rechargeFavorite = (CacheRecord) getArguments().getSerializable("rechargeFavorite");
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_save_favorite, null);
        TextView okText = (TextView) rootView.findViewById(R.id.fav_btn_ok);
        TextView cancelText = (TextView) rootView.findViewById(R.id.fav_btn_cancel);
        final CheckBox rmd = (CheckBox) rootView.findViewById(R.id.remind_checkbox);
        final Spinner remindmetype = (Spinner) rootView.findViewById(R.id.remindme_type);
        // API levels 16 to 18 get 25dp of padding around the checkbox and every other level gets
        // 5dp; dpToPx converts for the current density.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            rmd.setPadding(AppUtils.dpToPx(getActivity(), 25),
                    AppUtils.dpToPx(getActivity(), 25),
                    AppUtils.dpToPx(getActivity(), 25),
                    AppUtils.dpToPx(getActivity(), 25));
        } else {
            rmd.setPadding(AppUtils.dpToPx(getActivity(), 5),
                    AppUtils.dpToPx(getActivity(), 5),
                    AppUtils.dpToPx(getActivity(), 5),
                    AppUtils.dpToPx(getActivity(), 5));
        }
        // Spinner positions follow remind_array, so a stored reminder type is used directly as an
        // index into it.
        ArrayAdapter<String> remindmeadapter = new ArrayAdapter<String>(getActivity(),
                R.layout.query_spinner_item, getResources().getStringArray(
                R.array.remind_array));
        remindmeadapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        remindmetype.setAdapter(remindmeadapter);
        // Registered before the edit-mode block, so checking the box there also shows the spinner.
        rmd.setOnCheckedChangeListener(new ReminderCheckedListener(this, remindmetype));
        final EditText edit = (EditText) rootView.findViewById(R.id.fav_edit_name);

        // Only a CacheRecord with a non-empty title opens in edit mode; the other record types
        // never prefill the name.
        if (rechargeFavorite != null && rechargeFavorite.getTitle() != null && rechargeFavorite.getTitle().length()>0) {
            edit.setText(rechargeFavorite.getTitle());
            TextView title = (TextView) rootView.findViewById(R.id.fav_text);
            title.setText("Edit Favourite");
            if (rechargeFavorite.isReminderEnabled()){
                rmd.setChecked(true);
                // Restored only when the reminder is enabled; otherwise the checkbox and spinner
                // stay as the layout and adapter start them.
                remindmetype.setSelection(rechargeFavorite.getReminderType());
            }
        }
        // Puts the cursor after any prefilled title.
        edit.setSelection(edit.getText().length());
        // The save handler receives the live name field, checkbox and spinner rather than their
        // current values.
        okText.setOnClickListener(new FavouriteSaveClickListener(this, edit, rmd, remindmetype));
        cancelText.setOnClickListener(new CloseClickListener(this));
        builder.setView(rootView);
        return builder.create();
    }

}
