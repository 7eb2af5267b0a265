// Stand-in for Google App Indexing's Action (com.google.android.gms.appindexing.Action, ProGuard
// name "b.a_2"). Holds nothing; reports nothing.
package com.google.android.gms.b;

import android.net.Uri;

public class a_2 {
	/** Action.newAction(type, title, webUrl, appUri) */
	public static a_2 a(String type, String title, Uri appUri, Uri webUri) {
		return new a_2();
	}
}
