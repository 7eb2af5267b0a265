/*
 * Back-key handler that FeedbackDialogFragment installs in onResume. It relies on rootView having
 * been set in onViewCreated, and clicks the negative button so the drawer items are hidden the
 * same way as with that button.
 */
package com.bravotra.recharge.ui.fragments.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bravotra.recharge.R;

 final class FeedbackKeyListener implements DialogInterface.OnKeyListener {
    final FeedbackDialogFragment feedbackFragment;

    FeedbackKeyListener(FeedbackDialogFragment feedbackFragment) {
        this.feedbackFragment = feedbackFragment;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        // Other keys pass through. Back acts like the negative button
        // and is consumed.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        feedbackFragment.rootView.findViewById(R.id.feedback_negative_btn)
                .performClick();
        feedbackFragment.dismiss();
        return true;

    }
}
