/*
 * Keeps a spinner's visibility tied to a compound button: checking shows the spinner, and
 * unchecking sets it GONE so it also gives up its layout space, each time the change fires.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;

final class SpinnerToggleListener implements CompoundButton.OnCheckedChangeListener {

	final FavouritesFragment.FavoriteDialogFragment host;
	private final Spinner spinner;

	SpinnerToggleListener(FavouritesFragment.FavoriteDialogFragment hostRef, Spinner s) {
		host = hostRef;
		spinner = s;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked)
			spinner.setVisibility(View.VISIBLE);
		else
			spinner.setVisibility(View.GONE);
	}
}
