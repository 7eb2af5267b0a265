// Stand-in for Google App Indexing's Action (com.google.android.gms.appindexing.Action). Holds
// nothing; reports nothing.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {
	/** newAction(type, title, appUri, webUri) */
	public static Action newAction(String type, String title, Uri appUri, Uri webUri) {
		return new Action();
	}
}
