// Stand-in for Google App Indexing's AppIndex (ProGuard name "b.c": field "a" = AppIndex.API,
// field "c" = AppIndex.AppIndexApi with start "b" and end "c"). Indexes nothing.
package com.google.android.gms.b;

import com.google.android.gms.common.api.GoogleApiClient;

public class c {
	/** AppIndex.API */
	public static final Object a = "AppIndex.API";
	/** AppIndex.AppIndexApi */
	public static final c c = new c();

	/** start(client, action) */
	public void b(GoogleApiClient client, a_2 action) {
	}

	/** end(client, action) */
	public void c(GoogleApiClient client, a_2 action) {
	}
}
