/*
 * Volley success callback for the wallet-log request: it casts the parsed body, hides the spinner,
 * and then either hands the items to the fragment or shows the server message.
 */
package com.bravotra.recharge.ui.fragments.wallet;

import android.view.View;

import com.android.volley.Response;
import com.bravotra.recharge.model.TransactionHistoryResponse;

final class WalletLogResponseListener implements Response.Listener {
	private final WalletStatementFragment fragment;

	WalletLogResponseListener(WalletStatementFragment fragment) {
		this.fragment = fragment;
	}

	private void handleLogResponse(
			final TransactionHistoryResponse logResponse) {
		fragment.loadingView.setVisibility(View.GONE);
		if (logResponse != null) {
			// A result of 1 means success, and any other value shows the message. A null body only
			// hides the spinner.
			if (logResponse.getResult() == 1) {
				fragment.showWalletLogs(logResponse.getData());
			} else {
				fragment.emptyView.setVisibility(View.VISIBLE);
				fragment.emptyView.setText(logResponse.getMessage());
				fragment.showToast(logResponse.getMessage());
			}
		}
	}

	@Override
	public final void onResponse(final Object response) {
		handleLogResponse((TransactionHistoryResponse) response);
	}
}
