// Stand-in for the Google Analytics HitBuilders (com.google.android.gms.analytics.HitBuilders;
// the e-commerce screen view builder "f" keeps its ProGuard name). Builds empty hits; sends
// nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}

	public static class EventBuilder extends ScreenViewBuilder {
		public EventBuilder setCategory(String category) {
			return this;
		}

		public EventBuilder setAction(String action) {
			return this;
		}

		public EventBuilder setLabel(String label) {
			return this;
		}
	}

	/** Screen view carrying an e-commerce product and product action. */
	public static class f extends ScreenViewBuilder {
		public f a(com.google.android.gms.analytics.ecommerce.Product product) {
			return this;
		}

		public f a(com.google.android.gms.analytics.ecommerce.ProductAction action) {
			return this;
		}
	}

	public static class TimingBuilder extends ScreenViewBuilder {
		public TimingBuilder setCategory(String category) {
			return this;
		}

		public TimingBuilder setValue(long value) {
			return this;
		}

		public TimingBuilder setVariable(String variable) {
			return this;
		}

		public TimingBuilder setLabel(String label) {
			return this;
		}
	}
}
