// Stand-in for the Google Analytics e-commerce ProductAction (GaTracker takes it). Holds nothing;
// sends nothing.
package com.google.android.gms.analytics.ecommerce;

public class ProductAction {
	/**
	 * The action and every setter value are dropped here, whereas Google Analytics' ProductAction
	 * keeps them for the hit.
	 */
	public ProductAction(String action) {
	}

	public ProductAction setCheckoutStep(int step) {
		return this;
	}

	public ProductAction setCheckoutOptions(String options) {
		return this;
	}

	public ProductAction setProductActionList(String list) {
		return this;
	}

	public ProductAction setTransactionId(String id) {
		return this;
	}

	public ProductAction setTransactionAffiliation(String affiliation) {
		return this;
	}

	public ProductAction setTransactionRevenue(double revenue) {
		return this;
	}

	public ProductAction setTransactionTax(double tax) {
		return this;
	}

	public ProductAction setTransactionShipping(double shipping) {
		return this;
	}

	public ProductAction setTransactionCouponCode(String coupon) {
		return this;
	}
}
