/*
 * Success callback of the feedback request. It shows a centred short toast only when the response
 * is non-null with result 1; it uses the application context, which stays valid after the dialog
 * is gone.
 */
package com.bravotra.recharge.ui.fragments.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.BaseResponse;

 final class FeedbackResponseListener implements Response.Listener {
    final FeedbackDialogFragment feedbackFragment;

    FeedbackResponseListener(FeedbackDialogFragment feedbackFragment) {
        this.feedbackFragment = feedbackFragment;
    }

    @Override
    public final void onResponse(Object obj) {
        BaseResponse response = (BaseResponse) obj;
        Context appCxt = AppController.getInstance()
                .getApplicationContext();
        // Any other result, or a null response, shows nothing.
        if (response != null && response.getResult() == 1) {
            Toast toast = Toast.makeText(appCxt,
                    appCxt.getString(R.string.feedback_submission_success),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
