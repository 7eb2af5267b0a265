/*
 * Reports a failed notification switch request as a toast, after printing the error's stack trace.
 */
package com.bravotra.recharge.ui.fragments.notifications;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravotra.recharge.R;

final class SwitchErrorListener implements Response.ErrorListener {

    final NotificationsFragment fragment;

    SwitchErrorListener(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        // The reply can come after the fragment has left its activity, so it returns before
        // getString and the toast need one.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.showToast(fragment.getString(R.string.api_failed));
    }

}
