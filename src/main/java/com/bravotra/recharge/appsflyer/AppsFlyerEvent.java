/*
 * Fixed set of event constants, each carrying its name string in a public final field set by the
 * constructor.
 */
package com.bravotra.recharge.appsflyer;

public enum AppsFlyerEvent {
	CHARGED_SUCCESS("ChargedSuccess"), CHARGED_FAIL("ChargedFail"), REFERRED(
			"Referred"), INCENT("IncentActivity");
	public final String eventName;

	private AppsFlyerEvent(String eventName) {
		this.eventName = eventName;
	}
}
