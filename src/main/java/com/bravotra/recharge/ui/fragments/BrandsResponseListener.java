/*
 * Handles a successful brand-list request. It casts the response to BrandListResponse and, when
 * the result code is 1, either fills the grid through addBrandViews or shows the empty-state error
 * views.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.android.volley.Response;
import com.bravotra.recharge.model.Brand;
import com.bravotra.recharge.model.BrandListResponse;
import com.bravotra.recharge.utils.AppUtils;

import java.util.List;

final class BrandsResponseListener implements Response.Listener {

	private final VoucherGridFragment fragment;

	BrandsResponseListener(VoucherGridFragment fragment) {
		this.fragment = fragment;
	}

	private void handleBrandsResponse(BrandListResponse response) {
		fragment.progressBar.setVisibility(View.GONE);
		// A null response or a detached fragment leaves only the spinner hidden, and a result
		// other than 1 changes nothing else.
		if(response!=null && fragment.getActivity() !=null){
			if(response.getResult()==1){
				AppUtils.updateRedDot(fragment.getActivity(), 6);
				List<Brand>brandList = response.getBrands();
				if(brandList!=null&&brandList.size()>0){
					fragment.progressBar.setVisibility(View.GONE);
					fragment.errorText.setVisibility(View.GONE);
					fragment.brandGrid.setVisibility(View.VISIBLE);
					fragment.addBrandViews(brandList);
				}else{
					fragment.progressBar.setVisibility(View.GONE);
					fragment.errorText.setVisibility(View.VISIBLE);
					fragment.brandGrid.setVisibility(View.GONE);
					fragment.errorSubView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	@Override
	public void onResponse(Object response) {
		handleBrandsResponse((BrandListResponse) response);
	}
}
