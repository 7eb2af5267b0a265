/*
 * Volley error handler for a profile update: it shows the update-failed message as a toast.
 */
package com.bravotra.recharge.ui.fragments;

import com.bravotra.recharge.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ProfileUpdateErrorListener implements Response.ErrorListener {

    final ProfileFragment fragment;

    ProfileUpdateErrorListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // getString needs an attached fragment, so a failure that arrives after the fragment is
        // removed is dropped silently.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.showToast(
                fragment.getString(R.string
                        .myprofile_update_profile_failed));
    }
}
