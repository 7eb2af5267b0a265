// Stand-in for the part of Google Play services' GoogleCertificates (ProGuard name "l") that the
// three orphan files ct, cu and cv (src/main/java/com/google/android/gms/common) extend and call.
// Checks nothing: it only holds the bytes it is given.
package com.google.android.gms.common;

final class l {
	/** A certificate held as bytes; subclasses give the bytes back from b(). */
	abstract static class au {
		final byte[] bytes;

		au(byte[] bytes) {
			this.bytes = bytes;
		}

		protected abstract byte[] b();
	}

	static final class a_2 {
		/** The text's own bytes, as they stand (nothing is decoded). */
		static byte[] a(String text) {
			return text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		}
	}
}
