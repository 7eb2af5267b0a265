// Stand-in for Google App Indexing's Action (com.google.android.gms.appindexing.Action, ProGuard
// name "b.a_2"). Only holds what it was made from; reports nothing.
package com.google.android.gms.b;

import android.net.Uri;

public class a_2 {
	final String type, title;
	final Uri appUri, webUri;

	a_2(String type, String title, Uri appUri, Uri webUri) {
		this.type = type;
		this.title = title;
		this.appUri = appUri;
		this.webUri = webUri;
	}

	/** Action.newAction(type, title, webUrl, appUri) */
	public static a_2 a(String type, String title, Uri appUri, Uri webUri) {
		return new a_2(type, title, appUri, webUri);
	}
}
