// Stand-in for Google App Indexing's AppIndex (ProGuard name "b.c": field "a" = AppIndex.API,
// field "c" = AppIndex.AppIndexApi with start "b" and end "c"). Indexes nothing: it only records
// the actions currently started.
package com.google.android.gms.b;

import com.google.android.gms.common.api.h;

import java.util.ArrayList;
import java.util.List;

public class c {
	/** AppIndex.API */
	public static final Object a = "AppIndex.API";
	/** AppIndex.AppIndexApi */
	public static final c c = new c();

	/** Actions started and not yet ended. */
	public final List<a_2> started = new ArrayList<a_2>();

	/** start(client, action) */
	public void b(h client, a_2 action) {
		started.add(action);
	}

	/** end(client, action): ends the started action with the same type and URIs. */
	public void c(h client, a_2 action) {
		for (int n = 0; n < started.size(); n++) {
			a_2 s = started.get(n);
			if (s.type.equals(action.type) && String.valueOf(s.appUri).equals(String.valueOf(action.appUri))
					&& String.valueOf(s.webUri).equals(String.valueOf(action.webUri))) {
				started.remove(n);
				return;
			}
		}
	}
}
