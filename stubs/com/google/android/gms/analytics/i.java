// Stand-in for the Google Analytics HitBuilders (com.google.android.gms.analytics.HitBuilders,
// ProGuard name "i", builders under their ProGuard names). Builds empty hits; sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class i {

	/** ScreenViewBuilder */
	public static class a_2 {
		/** build() */
		public Map<String, String> a() {
			return new HashMap<String, String>();
		}
	}

	/** EventBuilder */
	public static class b extends a_2 {
		/** setCategory */
		public b a(String category) {
			return this;
		}

		/** setAction */
		public b b(String action) {
			return this;
		}

		/** setLabel */
		public b c(String label) {
			return this;
		}
	}

	/** Screen view carrying an e-commerce product and product action. */
	public static class f extends a_2 {
		public f a(com.google.android.gms.analytics.ecommerce.Product product) {
			return this;
		}

		public f a(com.google.android.gms.analytics.ecommerce.ProductAction action) {
			return this;
		}
	}

	/** TimingBuilder */
	public static class h extends a_2 {
		/** setCategory */
		public h b(String category) {
			return this;
		}

		/** setValue */
		public h a(long value) {
			return this;
		}

		/** setVariable */
		public h a(String variable) {
			return this;
		}

		/** setLabel */
		public h c(String label) {
			return this;
		}
	}
}
