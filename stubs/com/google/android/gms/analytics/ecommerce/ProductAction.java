// Stand-in for the Google Analytics e-commerce ProductAction under its real name: the same class
// as the ProGuard-named a.b that GaTracker takes (all members are there). Sends nothing.
package com.google.android.gms.analytics.ecommerce;

public class ProductAction extends com.google.android.gms.analytics.a.b {
	public ProductAction(String action) {
		super(action);
	}
}
