// Stand-in for Google Play services' GoogleApiClient (ProGuard name "h", Builder "h.a_2"), as
// AppUtils uses it for App Indexing. Connects to nothing; it only keeps whether it is "connected".
package com.google.android.gms.common.api;

import android.content.Context;

public class h {
	boolean connected;

	/** connect() */
	public void c() {
		connected = true;
	}

	/** disconnect() */
	public void e() {
		connected = false;
	}

	/** GoogleApiClient.Builder */
	public static class a_2 {
		public a_2(Context context) {
		}

		/** addApi(api): nothing to add here. */
		public a_2 a(Object api) {
			return this;
		}

		/** build() */
		public h b() {
			return new h();
		}
	}
}
