// Stand-in for the Google Analytics HitBuilders (com.google.android.gms.analytics.HitBuilders,
// ProGuard name "i", builders under their ProGuard names). Each builder only builds the hit map
// that l records.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class i {

	/** ScreenViewBuilder */
	public static class a_2 {
		final Map<String, String> hit = new HashMap<String, String>();

		public a_2() {
			hit.put("&t", "screenview");
		}

		/** build() */
		public Map<String, String> a() {
			return new HashMap<String, String>(hit);
		}
	}

	/** EventBuilder */
	public static class b extends a_2 {
		public b() {
			hit.put("&t", "event");
		}

		/** setCategory */
		public b a(String category) {
			hit.put("&ec", category);
			return this;
		}

		/** setAction */
		public b b(String action) {
			hit.put("&ea", action);
			return this;
		}

		/** setLabel */
		public b c(String label) {
			hit.put("&el", label);
			return this;
		}
	}

	/** Screen view carrying an e-commerce product and product action. */
	public static class f extends a_2 {
		public f a(com.google.android.gms.analytics.a.a_2 product) {
			hit.putAll(product.fields);
			return this;
		}

		public f a(com.google.android.gms.analytics.a.b action) {
			hit.putAll(action.fields);
			return this;
		}
	}

	/** TimingBuilder */
	public static class h extends a_2 {
		public h() {
			hit.put("&t", "timing");
		}

		/** setCategory */
		public h b(String category) {
			hit.put("&utc", category);
			return this;
		}

		/** setValue */
		public h a(long value) {
			hit.put("&utt", String.valueOf(value));
			return this;
		}

		/** setVariable */
		public h a(String variable) {
			hit.put("&utv", variable);
			return this;
		}

		/** setLabel */
		public h c(String label) {
			hit.put("&utl", label);
			return this;
		}
	}
}
