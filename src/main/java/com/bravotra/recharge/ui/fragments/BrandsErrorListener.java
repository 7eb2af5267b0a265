/*
 * Handles a failed brand-list request. It hides the spinner, grid and sub-message and shows the
 * error text, whose wording depends on whether a network connection is available.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravotra.recharge.R;
import com.bravotra.recharge.utils.AppUtils;

final class BrandsErrorListener implements Response.ErrorListener {

	private final VoucherGridFragment fragment;

	BrandsErrorListener(VoucherGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		fragment.progressBar.setVisibility(View.GONE);
		fragment.errorText.setVisibility(View.VISIBLE);
		fragment.brandGrid.setVisibility(View.GONE);
		fragment.errorSubView.setVisibility(View.GONE);
		// The views above are hidden even when the fragment is detached, but getString needs an
		// attached fragment, so the text is only set while attached.
		if(!fragment.isAdded()){
			return;
		}
		if(AppUtils.isNetworkAvailable(fragment.getActivity())){
			fragment.errorText.setText(fragment.getString(R.string.api_failed));
		}else{
			fragment.errorText.setText(fragment.getString(R.string.network_not_found));
		}
	}
}
