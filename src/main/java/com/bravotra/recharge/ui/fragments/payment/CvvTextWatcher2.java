/*
 * Passes every edit of a stored card's CVV field, together with the card that row shows, to the
 * fragment's onCvvEntered. Both onTextChanged and afterTextChanged report, so each edit runs the
 * CVV check twice with the same text.
 */
package com.bravotra.recharge.ui.fragments.payment;

import android.text.Editable;
import android.text.TextWatcher;

import org.json.JSONObject;

final class CvvTextWatcher2 implements TextWatcher {

	final StoredCardFragment fragment;

	private final JSONObject card;

	CvvTextWatcher2(StoredCardFragment fragment, JSONObject card) {
		this.fragment = fragment;
		this.card = card;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		fragment.onCvvEntered(card, s.toString());
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int end,
			int count) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		fragment.onCvvEntered(card, s.toString());
	}
}
