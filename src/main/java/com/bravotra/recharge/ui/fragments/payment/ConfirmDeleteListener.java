/*
 * Handles the OK button of the delete-card dialog by passing the card the dialog was built for to
 * the fragment's deleteCard, which sends the delete request.
 */
package com.bravotra.recharge.ui.fragments.payment;

import android.content.DialogInterface;

import org.json.JSONObject;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final StoredCardFragment fragment;

	private final JSONObject card;

	ConfirmDeleteListener(StoredCardFragment fragment, JSONObject card) {
		this.fragment = fragment;
		this.card = card;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.deleteCard(card);
	}
}
