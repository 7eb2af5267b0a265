/*
 * Handles a tap on a promo's copy button. It reads the Promo that PromoAdapter stored as the
 * button's tag, copies its code to the clipboard through the adapter's context, and reports an
 * analytics event.
 */
package com.bravotra.recharge.adapter;

import android.view.View;

import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.PromoResponse.Promo;
import com.bravotra.recharge.utils.AppUtils;

final class PromoCopyClickListener implements View.OnClickListener {
	
	final PromoAdapter adapter;

	PromoCopyClickListener(PromoAdapter promoAdapter) {
		adapter = promoAdapter;
	}

	@Override
	public void onClick(View view) {
		Promo promo = (Promo) view.getTag();
		String promoCode = promo.getPromocode();
		AppUtils.copyToClipboard(adapter.context, promoCode);
		int applicationType = Integer.valueOf(promo.getApplicationType());
		// Application type 1 is labelled "Percentage disc" and any other value "Flat disc"; the
		// promo's max limit is sent along with it.
		ProductSelection selectedProduct = new ProductSelection(AnalyticsEvent.CopyPromoCode, applicationType == 1 ? "Percentage disc" : "Flat disc", promo.getMaxLimit());
		GaTracker.getInstance().sendEvent(adapter.context, selectedProduct);
	}
}
