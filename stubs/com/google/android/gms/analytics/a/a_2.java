// Stand-in for the Google Analytics e-commerce Product (ProGuard name "a.a_2"; the real name
// ecommerce.Product is a subclass of this). Holds nothing; sends nothing.
package com.google.android.gms.analytics.a;

public class a_2 {
	/** setId */
	public a_2 a(String id) {
		return this;
	}

	/** setCategory */
	public a_2 d(String category) {
		return this;
	}

	/** setPrice */
	public a_2 a(double price) {
		return this;
	}

	public a_2 setPrice(double price) {
		return this;
	}
}
