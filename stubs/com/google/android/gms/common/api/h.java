// Stand-in for Google Play services' GoogleApiClient (ProGuard name "h", Builder "h.a_2"), as
// AppUtils uses it for App Indexing. Connects to nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class h {
	/** connect() */
	public void c() {
	}

	/** disconnect() */
	public void e() {
	}

	/** GoogleApiClient.Builder */
	public static class a_2 {
		public a_2(Context context) {
		}

		/** addApi(api) */
		public a_2 a(Object api) {
			return this;
		}

		/** build() */
		public h b() {
			return new h();
		}
	}
}
