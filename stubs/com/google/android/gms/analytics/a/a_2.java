// Stand-in for the Google Analytics e-commerce Product (ProGuard name "a.a_2"; the real name
// ecommerce.Product is a subclass of this). Only holds its fields for the hit; sends nothing.
package com.google.android.gms.analytics.a;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
	public final Map<String, String> fields = new HashMap<String, String>();

	/** setId */
	public a_2 a(String id) {
		fields.put("&pr1id", id);
		return this;
	}

	/** setCategory */
	public a_2 d(String category) {
		fields.put("&pr1ca", category);
		return this;
	}

	/** setPrice */
	public a_2 a(double price) {
		fields.put("&pr1pr", String.valueOf(price));
		return this;
	}

	public a_2 setPrice(double price) {
		return a(price);
	}
}
