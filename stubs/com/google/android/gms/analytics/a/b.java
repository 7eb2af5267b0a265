// Stand-in for the Google Analytics e-commerce ProductAction (ProGuard name "a.b"; the real name
// ecommerce.ProductAction is a subclass of this). Only holds its fields for the hit; sends nothing.
package com.google.android.gms.analytics.a;

import java.util.HashMap;
import java.util.Map;

public class b {
	public final Map<String, String> fields = new HashMap<String, String>();

	public b(String action) {
		fields.put("&pa", action);
	}

	/** setCheckoutStep */
	public b a(int step) {
		fields.put("&cos", String.valueOf(step));
		return this;
	}

	/** setCheckoutOptions */
	public b d(String options) {
		fields.put("&col", options);
		return this;
	}

	/** setProductActionList */
	public b e(String list) {
		fields.put("&pal", list);
		return this;
	}

	/** setTransactionId */
	public b a(String id) {
		fields.put("&ti", id);
		return this;
	}

	/** setTransactionAffiliation */
	public b b(String affiliation) {
		fields.put("&ta", affiliation);
		return this;
	}

	/** setTransactionRevenue */
	public b a(double revenue) {
		fields.put("&tr", String.valueOf(revenue));
		return this;
	}

	/** setTransactionTax */
	public b b(double tax) {
		fields.put("&tt", String.valueOf(tax));
		return this;
	}

	/** setTransactionShipping */
	public b c(double shipping) {
		fields.put("&ts", String.valueOf(shipping));
		return this;
	}

	/** setTransactionCouponCode */
	public b c(String coupon) {
		fields.put("&tcc", coupon);
		return this;
	}
}
