/*
 * Error callback passed with the feedback submission request that FeedbackDialogFragment queues;
 * it holds a reference to that fragment.
 */
package com.bravotra.recharge.ui.fragments.dialogs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

 final class FeedbackErrorListener implements Response.ErrorListener {
    final FeedbackDialogFragment feedbackFragment;

    FeedbackErrorListener(FeedbackDialogFragment feedbackFragment) {
        this.feedbackFragment = feedbackFragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
