/*
 * Handles the cancel button of the delete-card dialog. It does nothing, so only the dialog's own
 * dismissal happens.
 */
package com.bravotra.recharge.ui.fragments.payment;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {

	final StoredCardFragment fragment;

	CancelDeleteListener(StoredCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
