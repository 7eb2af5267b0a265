// Stand-in for the Google Analytics e-commerce ProductAction (ProGuard name "a.b"; the real name
// ecommerce.ProductAction is a subclass of this). Holds nothing; sends nothing.
package com.google.android.gms.analytics.a;

public class b {
	public b(String action) {
	}

	/** setCheckoutStep */
	public b a(int step) {
		return this;
	}

	/** setCheckoutOptions */
	public b d(String options) {
		return this;
	}

	/** setProductActionList */
	public b e(String list) {
		return this;
	}

	/** setTransactionId */
	public b a(String id) {
		return this;
	}

	/** setTransactionAffiliation */
	public b b(String affiliation) {
		return this;
	}

	/** setTransactionRevenue */
	public b a(double revenue) {
		return this;
	}

	/** setTransactionTax */
	public b b(double tax) {
		return this;
	}

	/** setTransactionShipping */
	public b c(double shipping) {
		return this;
	}

	/** setTransactionCouponCode */
	public b c(String coupon) {
		return this;
	}
}
