/*
 * Handles a Volley response to a promo code request. onResponse casts the object to
 * PromoCodeResponse, and handleResponse hides the fragment's progress dialog. It then either
 * replaces the layout's label and input rows with its result view and applies the discount, or
 * shows a centred error toast.
 */
package com.bravotra.recharge.ui.view;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.bravotra.recharge.R;
import com.bravotra.recharge.model.PromoCodeResponse;

final class PromoCodeResponseListener implements com.android.volley.Response.Listener {

  final PromoCodeLayout layout;
  private final String couponCode;

  PromoCodeResponseListener(PromoCodeLayout layout, String couponCode) {
    this.layout = layout;
    this.couponCode = couponCode;
  }

  private void handleResponse(final PromoCodeResponse response) {
    if (layout.getContext() != null) {

      layout.fragment.hideProgressDialog();

      Toast toast;
      // Result 1 means success; the ## marker in the ps_promo_code string is replaced by the code
      // sent, e.g. code SAVE10 appears where ## stood.
      if (response != null && response.getResult() == 1) {
        layout.labelContainer.setVisibility(View.GONE);
        layout.inputContainer.setVisibility(View.GONE);

        layout.resultView.setVisibility(View.VISIBLE);

        layout.promoCodeLabel.setText(layout.getResources()
            .getString(R.string.ps_promo_code).replace("##", couponCode));

        layout.applyDiscount(response.getData());
      } else if (response != null && response.getErrorCode() == 608) {
        // Error code 608 shows the server's message as given, without the empty check the next
        // branch makes.
        toast = Toast.makeText(layout.getContext(),
            response.getMessage(), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      } else if (response != null && response.getMessage() != null) {
        String errorResponse;
        // An empty but non-null message falls back to the api_failed string.
        errorResponse =
        (TextUtils.isEmpty(response.getMessage())) ? layout.getResources()
            .getString(R.string.api_failed) : response.getMessage();

        toast = Toast.makeText(layout.getContext(), errorResponse,
            Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      } else {
        // A null response, or one with a null message, ends here with api_failed.
        toast = Toast.makeText(layout.getContext(),
            layout.getResources().getString(R.string.api_failed), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      }
    }
  }

  @Override
  public final void onResponse(Object object) {
    // A null object passes the cast and reaches the last branch; any type other than
    // PromoCodeResponse throws ClassCastException.
    handleResponse((PromoCodeResponse) object);
  }
}
