/*
 * Volley error listener shared by the config and profile requests; it only prints the stack trace.
 */
package com.bravotra.recharge.utils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

final class StackTraceErrorListener implements ErrorListener {
	@Override
	public final void onErrorResponse(VolleyError error) {
		error.printStackTrace();
	}
}
