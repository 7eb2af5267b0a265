// Stand-in for the part of Google Play services' GoogleCertificates (ProGuard name "l") that the
// three orphan files ct, cu and cv (src/main/java/com/google/android/gms/common) extend and call.
// Checks nothing.
package com.google.android.gms.common;

final class l {
	abstract static class au {
		au(byte[] bytes) {
		}

		protected abstract byte[] b();
	}

	static final class a_2 {
		/** Converts nothing: always an empty array. */
		static byte[] a(String text) {
			return new byte[0];
		}
	}
}
