// Stand-in for the Google Analytics e-commerce Product under its real name: the same class as
// the ProGuard-named a.a_2 that GaTracker takes (all members are there). Sends nothing.
package com.google.android.gms.analytics.ecommerce;

public class Product extends com.google.android.gms.analytics.a.a_2 {
}
