/*
 * Volley error callback for ContactUsFragment's request: logs the error and shows the generic
 * API-failure toast.
 */
package com.bravotra.recharge.ui.fragments.contactus;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravotra.recharge.R;

final class ContactUsErrorListener implements Response.ErrorListener {
    final ContactUsFragment fragment;

    ContactUsErrorListener(final ContactUsFragment contactUsFragment) {
        fragment = contactUsFragment;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        // A detached fragment has no context for getString, so errors that arrive late are
        // dropped.
        if (!fragment.isAdded()) {
            return;
        }
        error.printStackTrace();
        fragment.showToast(fragment.getString(R.string.api_failed));
    }
}
