// Stand-in for the AppsFlyer SDK's AppsFlyerProperties holder, for its EmailsCryptType enum.
// Nothing is encrypted or sent.
package com.appsflyer;

public class AppsFlyerProperties {
	public enum EmailsCryptType {
		MD5
	}
}
