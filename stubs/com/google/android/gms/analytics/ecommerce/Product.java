// Stand-in for the Google Analytics e-commerce Product (GaTracker takes it). Holds nothing; sends
// nothing.
package com.google.android.gms.analytics.ecommerce;

public class Product {
	public Product setId(String id) {
		return this;
	}

	public Product setCategory(String category) {
		return this;
	}

	public Product setPrice(double price) {
		return this;
	}
}
