// Stand-in for the AppsFlyer SDK's AppsFlyerProperties holder (ProGuard name "e"), for its
// EmailsCryptType enum "e.a_2". Nothing is encrypted or sent.
package com.appsflyer;

public class e {
	/** EmailsCryptType */
	public enum a_2 {
		MD5
	}
}
