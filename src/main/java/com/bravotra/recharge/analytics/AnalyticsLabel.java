/*
 * Fixed set of label constants, each holding its string form in a public final field set once by
 * the constructor.
 */
package com.bravotra.recharge.analytics;

public enum AnalyticsLabel {
	Mobile("Mobile"), Dth("Dth"), DC("DC"), LL("LL"), Faq("Faq"), ContactUs(
			"ContactUs"), On("On"), Off("Off");

	public final String value;

	private AnalyticsLabel(String value) {
		this.value = value;
	}
}
