/*
 * Mutable holder for one public string value, which stays null until it is assigned.
 */
package com.bravotra.recharge.appsflyer;

public final class TrackingData {

	public String value;
}
