/*
 * Saves a named favourite when the save dialog's button is pressed. It builds a CacheRecord from
 * the first non-null source the fragment holds (favorite, billFavorite or an existing
 * rechargeFavorite). It then applies the reminder checkbox and period spinner, cancelling or
 * scheduling alarms through AppUtils, and stores the record through RechargeQueries, subject to a
 * cap of five favourites per label. A saved record is handed to
 * RechargeResponseFragment.showFavourite.
 */
package com.bravotra.recharge.ui.fragments.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.bravotra.recharge.R;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.ui.fragments.RechargeResponseFragment;
import com.bravotra.recharge.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

final class FavouriteSaveClickListener implements View.OnClickListener {
	/**
	 * The three views are read at click time, so the values saved are whatever the dialog shows
	 * when the button is pressed.
	 */
	private final EditText nameInput;
	private final CheckBox favouriteCheckBox;
	private final Spinner periodSpinner;
	/**
	 * Its favorite, billFavorite and rechargeFavorite fields are checked in that order, and the
	 * first non-null one supplies the record's data.
	 */
	final SaveFavoriteDialogFragment fragment;

	FavouriteSaveClickListener(SaveFavoriteDialogFragment fragment,
			EditText nameInput, CheckBox favouriteCheckBox, Spinner periodSpinner) {
		this.fragment = fragment;
		this.nameInput = nameInput;
		this.favouriteCheckBox = favouriteCheckBox;
		this.periodSpinner = periodSpinner;
	}

	public final void onClick(View v) {
		// The dialog closes on every click, including when the name is empty and only the toast
		// follows.
		this.fragment.dismiss();
		// Trimmed, so a name made only of spaces counts as empty and takes the else branch.
		String name = nameInput.getText().toString().trim();
		if (name.length() > 0) {
			// The label is the type used to list existing favourites for the five-item cap.
			int labelId = 0;
			CacheRecord rechargeFavorite = new CacheRecord();
			rechargeFavorite.setTitle(name);
			if (fragment.favorite != null) {
				rechargeFavorite.setMobileNo(fragment.favorite.getDisplayName());
				rechargeFavorite.setRechargeType(fragment.favorite.getServiceType());
				rechargeFavorite.setSpecialRecharge(fragment.favorite.getServiceFee());
				rechargeFavorite.setNumberType(fragment.favorite.getBillingType());
				rechargeFavorite.setCircleName(fragment.favorite.getReferenceId());
				rechargeFavorite.setAmount(fragment.favorite.getAmount());
				rechargeFavorite.setOperatorName(fragment.favorite.getSubscriber());
				rechargeFavorite.setOperatorCode(fragment.favorite.getRechargeNumber());
				rechargeFavorite.setCircleCode(fragment.favorite
						.getOperatorName());
				rechargeFavorite.setStdCode(fragment.favorite.getCircleName());
				rechargeFavorite.setCanumber(fragment.favorite.getCrNumber());
				labelId = fragment.favorite.getServiceType();
			} else if (fragment.billFavorite != null) {
				rechargeFavorite.setMobileNo(fragment.billFavorite
						.getDisplayNumber());
				rechargeFavorite.setRechargeType(fragment.billFavorite.getRechargeType());
				rechargeFavorite.setSpecialRecharge(fragment.billFavorite
						.getBsnlSplRecharge());
				rechargeFavorite.setNumberType(fragment.billFavorite
						.getNumberType());
				rechargeFavorite.setCircleName(fragment.billFavorite
						.getCircleFullDesc());
				rechargeFavorite.setAmount(fragment.billFavorite
						.getAmount());
				rechargeFavorite
						.setOperatorName(fragment.billFavorite.getOperatorName());
				rechargeFavorite.setOperatorCode(fragment.billFavorite.getOperator());
				rechargeFavorite.setCircleCode(fragment.billFavorite
						.getCircle());
				rechargeFavorite.setStdCode(fragment.billFavorite
						.getStdCode());
				rechargeFavorite.setCanumber(fragment.billFavorite
						.getCrNumber());
				labelId = fragment.billFavorite.getRechargeType();
			} else if (fragment.rechargeFavorite != null) {
				CacheRecord cacheRecord = fragment.rechargeFavorite;
				// The fragment's own record is reused and edited in place, so its row id and
				// reminder fields carry over; only the title is replaced.
				rechargeFavorite = cacheRecord;
				labelId = cacheRecord.getRechargeType();
				rechargeFavorite.setTitle(name);
			} else {
				// With no source at all, an empty record is saved under label 1.
				labelId = 1;
			}
			// A null list is treated below as if the cap were reached.
			ArrayList<CacheRecord> rechargeFavoriteList = RechargeQueries
					.listFavorites(labelId);
			if (!favouriteCheckBox.isChecked()) {
				if (rechargeFavorite.isReminderEnabled()) {
					// The old alarm code is read here before being zeroed below; reversing the
					// order would cancel code 0 instead.
					AppUtils.cancelReminder(fragment.getActivity(),
							rechargeFavorite.getAlarmRequestCode());
				}
				rechargeFavorite.setRemindMe(0);
				rechargeFavorite.setRemindMeDate("");
				rechargeFavorite.setReminderType(0);
				rechargeFavorite.setAlarmRequestCode(0);
			} else if (!rechargeFavorite.isReminderEnabled()
					|| rechargeFavorite.getReminderType() != periodSpinner
							.getSelectedItemPosition()) {
				// Reached when the box is checked and either no reminder exists or the period
				// changed; a checked box with an unchanged period leaves the reminder as it is.
				Calendar today = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("d-MMM-yyyy");
				Calendar oldReminder;
				int period;
				if (rechargeFavorite.isReminderEnabled()
						&& rechargeFavorite.getReminderType() != periodSpinner
								.getSelectedItemPosition()) {
					try {
						oldReminder = Calendar.getInstance();
						// Example: stored 1-Jan-2020, today 20-Jan-2020. Weekly steps go to 8, 15,
						// then 22-Jan; monthly adds 30 days once, giving 31-Jan.
						oldReminder.setTimeInMillis(sdf.parse(
								rechargeFavorite.getRemindMeDate()).getTime());
						// If the stored date is already in the future, the loop does not run and
						// this value becomes the new reminder type.
						period = periodSpinner.getSelectedItemPosition() == 0 ? 0 : 1;
						// move the stored reminder date forward until it lies in the future
						while (oldReminder.getTimeInMillis() <= Calendar
								.getInstance().getTimeInMillis()) {
							if (periodSpinner.getSelectedItemPosition() == 0) {
								oldReminder.add(Calendar.WEEK_OF_MONTH, 1);
								period = 0;
							} else {
								oldReminder.add(Calendar.DAY_OF_MONTH, 30);
								period = 1;
							}
						}
						rechargeFavorite.setRemindMeDate(sdf.format(oldReminder
								.getTime()));
						rechargeFavorite.setReminderType(period);
						// The cancel and the new schedule use the same request code, so the new
						// alarm takes the place of the old one under that code.
						AppUtils.cancelReminder(fragment.getActivity(),
								rechargeFavorite.getAlarmRequestCode());
						AppUtils.scheduleReminder(rechargeFavorite,
								fragment.getActivity(), oldReminder, period,
								rechargeFavorite.getAlarmRequestCode());
					} catch (ParseException e) {
						// A stored date that does not parse as d-MMM-yyyy leaves the reminder
						// fields unchanged; the record is still saved below.
						e.printStackTrace();
					}
				} else {
					// Only spinner position 1 passes period 1 to scheduleReminder; every other
					// position passes 0.
					int reminderPeriod = 0;
					sdf = new SimpleDateFormat("d-MMM-yyyy");
					today = Calendar.getInstance();
					today.setTimeInMillis(System.currentTimeMillis());
					// The start date is taken before the offset is added, so it is today's date.
					String startDate = sdf.format(today.getTime());
					if (periodSpinner.getSelectedItemPosition() == 0) {
						today.add(Calendar.WEEK_OF_MONTH, 1);
						period = 0;
					} else if (periodSpinner.getSelectedItemPosition() == 1) {
						today.add(Calendar.DAY_OF_MONTH, 30);
						reminderPeriod = 1;
						period = 1;
					} else {
						// Positions other than 0 and 1 add no offset, so the reminder date is
						// today and the type is 0.
						period = 0;
					}
					String reminderDate = sdf.format(today.getTime());
					// The alarm request code is the current time in whole seconds, cast to int.
					int timeStampValue = (int) (System.currentTimeMillis() / 1000);
					rechargeFavorite.setRemindMe(1);
					rechargeFavorite.setRemindMeDate(reminderDate);
					rechargeFavorite.setRemindAssignDate(startDate);
					rechargeFavorite.setReminderType(period);
					rechargeFavorite.setAlarmRequestCode(timeStampValue);
					// The reminder is scheduled only when the save cap below lets the favourite
					// be saved.
					if (rechargeFavoriteList != null
							&& (rechargeFavoriteList.size() < 5 || rechargeFavorite.getRowId() > 0)) {
						AppUtils.scheduleReminder(rechargeFavorite,
								fragment.getActivity(), today, reminderPeriod,
								timeStampValue);
					}
				}
			}
			// At five or more favourites, or if the list is null, no new favourite is saved (an
			// existing one, with its row id set, is still updated).
			if (rechargeFavoriteList == null
					|| (rechargeFavoriteList.size() >= 5 && rechargeFavorite.getRowId() <= 0)) {
				Toast.makeText(fragment.getActivity(),
						fragment.getString(R.string.fav_max_limit),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A result of -1 is taken as failure: no success toast is shown, but the steps below
			// still run.
			long insertedId = RechargeQueries.saveFavorite(rechargeFavorite);
			if (insertedId != -1) {
				Toast.makeText(
						fragment.getActivity(),
						fragment.getString(R.string.saved_successfully),
						Toast.LENGTH_SHORT).show();
			}
			// Existing records keep their row id; a new record takes the value returned by
			// saveFavorite, cast to int.
			if (rechargeFavorite.getRowId() <= 0)
				rechargeFavorite.setRowId((int) insertedId);
			RechargeResponseFragment.showFavourite(rechargeFavorite);
		} else {
			// Shown when the trimmed name is empty.
			Toast.makeText(fragment.getActivity(),
					fragment.getString(R.string.fulll_name_max_length),
					Toast.LENGTH_SHORT).show();
		}
	}
}
