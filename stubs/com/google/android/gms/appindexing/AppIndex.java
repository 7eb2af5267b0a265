// Stand-in for Google App Indexing's AppIndex (com.google.android.gms.appindexing.AppIndex):
// AppIndex.API and AppIndex.AppIndexApi with start and end. Indexes nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {
	public static final Object API = "AppIndex.API";
	public static final AppIndex AppIndexApi = new AppIndex();

	public void start(GoogleApiClient client, Action action) {
	}

	public void end(GoogleApiClient client, Action action) {
	}
}
