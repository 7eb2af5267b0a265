package com.bravotra.recharge.ui.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.bravotra.recharge.R;
import com.bravotra.recharge.model.BaseResponse;

/**
 * Reply of callOfferApi: toasts the server's message, or the generic failure text when the result
 * is not 1 and there is no message.
 */
final class OfferSuccessListener implements Response.Listener<BaseResponse> {
    final FreeMoneyDetailActivity activity;
    private final Context context;

    OfferSuccessListener(FreeMoneyDetailActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onResponse(BaseResponse response) {
        if (response != null && response.getMessage() != null && response.getMessage().length() > 0) {
            Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
        } else if (response == null || response.getResult() != 1) {
            Toast.makeText(context, context.getString(R.string.api_failed), Toast.LENGTH_LONG).show();
        }
    }
}
