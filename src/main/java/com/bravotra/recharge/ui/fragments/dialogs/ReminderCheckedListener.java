/*
 * Shows the reminder spinner of SaveFavoriteDialogFragment while the reminder box is checked, and
 * removes it from the layout while the box is unchecked.
 */
package com.bravotra.recharge.ui.fragments.dialogs;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;

final class ReminderCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SaveFavoriteDialogFragment fragment;
    private final Spinner reminderSpinner;

    ReminderCheckedListener(
            final SaveFavoriteDialogFragment saveFavoriteDialogFragment,
            final Spinner spinner) {
        fragment = saveFavoriteDialogFragment;
        reminderSpinner = spinner;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView,
            final boolean isChecked) {
        // GONE rather than INVISIBLE, so an unchecked dialog keeps no space for the spinner.
        if (isChecked) {
            reminderSpinner.setVisibility(View.VISIBLE);
        } else {
            reminderSpinner.setVisibility(View.GONE);
        }

    }
}
