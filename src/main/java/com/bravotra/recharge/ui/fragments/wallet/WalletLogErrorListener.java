/*
 * Reports a failed wallet-log request. If the fragment is still attached, it hides the spinner and
 * shows the failure string both in the empty view and as a toast.
 */
package com.bravotra.recharge.ui.fragments.wallet;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravotra.recharge.R;

final class WalletLogErrorListener implements Response.ErrorListener {
	private final WalletStatementFragment fragment;

	WalletLogErrorListener(WalletStatementFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onErrorResponse(final VolleyError error) {
		// Detached fragments are skipped, because getString needs an attached fragment.
		if (!fragment.isAdded()) {
			return;
		}
		fragment.loadingView.setVisibility(View.GONE);
		error.printStackTrace();
		fragment.emptyView.setVisibility(View.VISIBLE);
		fragment.emptyView.setText(R.string.api_failed);
		fragment.showToast(fragment.getString(R.string.api_failed));
	}
}
