/*
 * Limits card-holder name input to ASCII letters and spaces. An inserted chunk containing any
 * other character is dropped whole, e.g. pasting JO3N drops all four, and a toast explains why.
 */
package com.bravotra.recharge.ui.fragments.payment;

import android.text.InputFilter;
import android.text.Spanned;

import com.bravotra.recharge.R;

final class CardNameFilter implements InputFilter {

	final CardFragment cardFragment;

	CardNameFilter(CardFragment cardFragment) {
		this.cardFragment = cardFragment;

	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		if (source.equals("") || source.toString().matches("[a-zA-Z ]+")) {
			return source;
		}

		this.cardFragment.showToast(this.cardFragment
				.getString(R.string.full_name_alphabets));

		return "";
	}
}
