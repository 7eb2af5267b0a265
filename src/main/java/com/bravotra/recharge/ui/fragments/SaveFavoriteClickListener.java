package com.bravotra.recharge.ui.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.bravotra.recharge.R;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.ui.fragments.FavouritesFragment.FavoriteDialogFragment;
import com.bravotra.recharge.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Handles the save button of the favorite dialog. It names the favorite, turns its recurring
 * reminder on, moves it or clears it, then stores the favorite within the five-favorite limit.
 */
final class SaveFavoriteClickListener implements View.OnClickListener {

    final FavoriteDialogFragment dialog;
    private final EditText nameField;
    private final CheckBox recurringBox;
    private final Spinner frequencySpinner;

    SaveFavoriteClickListener(FavoriteDialogFragment dialogFragment,
                              EditText nameField, CheckBox recurringBox, Spinner frequencySpinner) {
        this.dialog = dialogFragment;
        this.nameField = nameField;
        this.recurringBox = recurringBox;
        this.frequencySpinner = frequencySpinner;
    }

    @Override
    public final void onClick(View v) {
        // The dialog closes before the name is checked, so an empty name also closes it and only
        // shows a toast.
        dialog.dismiss();
        String trimmedFavoriteName = nameField.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces counts as empty and nothing is
        // saved.
        if (trimmedFavoriteName.length() > 0) {
            if (dialog.favorite != null)
                dialog.favorite.setTitle(trimmedFavoriteName);
            else if (dialog.recentTransaction != null) {
                // With no existing favorite, a new record is filled from the fields of the recent
                // transaction.
                dialog.favorite = new CacheRecord();
                dialog.favorite.setTitle(trimmedFavoriteName);
                dialog.favorite.setMobileNo(dialog.recentTransaction.getMobileNo());
                dialog.favorite.setOperatorCode(dialog.recentTransaction.getOperatorCode());
                dialog.favorite.setOperatorName(dialog.recentTransaction.getOperatorName());
                dialog.favorite.setCircleCode(dialog.recentTransaction.getCircleCode());
                dialog.favorite.setCircleName(dialog.recentTransaction.getCircleName());

                dialog.favorite.setNumberType(dialog.recentTransaction.getNumberType());
                dialog.favorite.setAmount(dialog.recentTransaction.getAmount());
                dialog.favorite.setStdCode(dialog.recentTransaction.getStdCode());
                dialog.favorite.setCanumber(dialog.recentTransaction.getCanumber());
                dialog.favorite.setRechargeType(dialog.recentTransaction.getRechargeType());
            }

            if (recurringBox.isChecked()) //Follow two steps for scheduling reminder.
            {
                /** STEP 1. check if cacheRecord remind me for recurring bills is already on before, if yes then
                 * check if the frequency is changed or not, If frequency is changed then calculate next reminder
                 * date from that date only.
                 */
                if (dialog.favorite.isReminderEnabled()) //check if cacheRecord remind me for recurring bills is already on before
                {
                    // Only a change of frequency moves the reminder. If the frequency is
                    // unchanged, the reminder and its dates stay as they are.
                    if (dialog.favorite.getReminderType() != frequencySpinner.getSelectedItemPosition()) //if yes then check if the frequency is changed or not
                    {
                        Calendar calendar = Calendar.getInstance();
                        // Uses the same "d-MMM-yyyy" pattern that writes the note in the
                        // new-reminder branch, so the parse matches that format.
                        SimpleDateFormat sdf = new SimpleDateFormat("d-MMM-yyyy");
                        try {
                            Date date = sdf.parse(dialog.favorite.getRemindAssignDate());
                            Calendar calendar1 = calendar;
                            calendar1.setTimeInMillis(date.getTime());
                            int selectedItemPosition = frequencySpinner.getSelectedItemPosition() == 0 ? 0 : 1;
                            /** Keep on loopinng until a date greater then current date is found in case of a frequency is changed */
                            while (calendar1.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
                                // Position 0 steps one week and any other 30 days. For
                                // example, a weekly reminder started 1-Jan and checked on 20-Jan
                                // steps to 8-Jan, 15-Jan, then 22-Jan, and stops there.
                                if (frequencySpinner.getSelectedItemPosition() == 0) {
                                    calendar1.add(Calendar.WEEK_OF_MONTH, 1);
                                    selectedItemPosition = 0;
                                } else {
                                    calendar1.add(Calendar.DAY_OF_MONTH, 30);
                                    selectedItemPosition = 1;
                                }
                            }
                            calendar = calendar1;
                            String nextReminderDate = sdf.format(calendar.getTime());
                            // Reference holds the next reminder date. Note keeps the start date,
                            // so every later frequency change steps forward from that same start.
                            dialog.favorite.setRemindMeDate(nextReminderDate);
                            dialog.favorite.setReminderType(selectedItemPosition);

                            /** If frequency is changed then cancel the old reminder and set a new one */
                            AppUtils.cancelReminder(dialog.getActivity(), dialog.favorite.getAlarmRequestCode()); //cancel the previous reminder
                            // The id in count5 is used both to cancel and to schedule, so the new
                            // reminder takes the place of the old one under the same id.
                            AppUtils.scheduleReminder(dialog.favorite, dialog.getActivity(), calendar, selectedItemPosition, dialog.favorite.getAlarmRequestCode()); // Reschedule a new reminder

                        } catch (ParseException e) {
                            // If the note cannot be parsed, the reminder and all stored reminder
                            // fields are left unchanged.
                            e.printStackTrace();
                        }
                    }
                } else {
                        /** STEP 2. If above if-block is passed then do schedule  a new reminder */

                    SimpleDateFormat sdf = new SimpleDateFormat("d-MMM-yyyy");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    String currentDateString = sdf.format(calendar.getTime());
                    int selectedItemPosition = 0;
                    if (frequencySpinner.getSelectedItemPosition() == 0) {
                        calendar.add(Calendar.WEEK_OF_MONTH, 1);
                        selectedItemPosition = 0;
                    } else if (frequencySpinner.getSelectedItemPosition() == 1) {
                        calendar.add(Calendar.DAY_OF_MONTH, 30);
                        selectedItemPosition = 1;
                    }
                    String nextReminderDate = sdf.format(calendar.getTime());
                    // The notification id is the current time in seconds, cast to int. It is
                    // stored in count5 so the reminder can be cancelled or moved later.
                    int notificationId = (int) (System.currentTimeMillis() / 1000);

                    // A flag2 of 1 marks the reminder as on, and the next save checks it to take
                    // the branch above.
                    dialog.favorite.setRemindMe(1);
                    dialog.favorite.setRemindMeDate(nextReminderDate);
                    // The note holds today's date, which a later frequency change steps forward
                    // from.
                    dialog.favorite.setRemindAssignDate(currentDateString);
                    dialog.favorite.setReminderType(selectedItemPosition); // selected spinner position(frequency for next reminder). (0 for every week, 1 for every month)
                    dialog.favorite.setAlarmRequestCode(notificationId);                       // notification id
                    AppUtils.scheduleReminder(dialog.favorite, dialog.getActivity(), calendar, selectedItemPosition, notificationId); // pass the frequency for scheduling the alarm at that frequency.
                }
            } else {
                if (dialog.favorite.isReminderEnabled()) { //Remind me was already set so we nedd to cancel the previous notification scheduled
                    AppUtils.cancelReminder(dialog.getActivity(), dialog.favorite.getAlarmRequestCode());
                }
                // With all reminder fields reset, turning the reminder on again takes the
                // new-reminder branch and gets a fresh id.
                dialog.favorite.setRemindMe(0);
                dialog.favorite.setRemindMeDate("");
                dialog.favorite.setReminderType(0);
                dialog.favorite.setAlarmRequestCode(0);
            }

            ArrayList<CacheRecord> favoritesList = RechargeQueries.listFavorites(dialog.owner.page);
            // Saving a new favorite is allowed only while this page has fewer than five; an existing
            // one (row id set) is always updated. A null list is treated like a full one.
            if (favoritesList != null && (favoritesList.size() < 5 || dialog.favorite.getRowId() > 0)) {
                // A result of -1 means the save failed. In that case no toast is shown and the
                // list is not refreshed.
                if (RechargeQueries.saveFavorite(dialog.favorite) != -1L) {
                    Toast.makeText(dialog.getActivity(), dialog.getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
                    // The list is reloaded from the database, not patched in memory, so the
                    // adapter shows what was actually stored.
                    dialog.owner.favourites = RechargeQueries.listFavorites(dialog.owner.page);
                    if (dialog.owner.favouriteAdapter != null)
                        dialog.owner.favouriteAdapter.setItems(dialog.owner.favourites);
                }
            } else
                Toast.makeText(dialog.getActivity(), dialog.getString(R.string.fav_max_limit), Toast.LENGTH_SHORT).show();
        } else {
            // Shown when the trimmed name is empty.
            Toast.makeText(dialog.getActivity(), dialog.getString(R.string.fulll_name_max_length), Toast.LENGTH_SHORT).show();
        }
    }
}
