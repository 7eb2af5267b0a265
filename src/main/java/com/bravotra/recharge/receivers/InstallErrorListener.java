/*
 * Volley error callback paired with InstallSuccessListener for InstallationReceiver's install
 * report, holding the receiver that created it.
 */
package com.bravotra.recharge.receivers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class InstallErrorListener implements Response.ErrorListener {
    final InstallationReceiver receiver;

    InstallErrorListener(InstallationReceiver receiver) {
        this.receiver = receiver;
    }

    // Failures of the install report are ignored
    @Override
	public final void onErrorResponse(VolleyError error) {
	}
}
