/*
 * Handles a failed Volley promo code request by hiding the fragment's progress dialog and showing
 * a short toast centred on screen, its text chosen by whether AppUtils reports a network.
 */
package com.bravotra.recharge.ui.view;

import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bravotra.recharge.R;
import com.bravotra.recharge.utils.AppUtils;

final class PromoCodeErrorListener implements com.android.volley.Response.ErrorListener {

  final PromoCodeLayout layout;

  PromoCodeErrorListener(PromoCodeLayout layout) {
    this.layout = layout;
  }

  @Override
  public final void onErrorResponse(VolleyError error) {
    // Without a context nothing happens at all, so the progress dialog also stays visible.
    if (layout.getContext() != null) {
      Toast toast;
      // Both branches hide progress. When offline, the network_not_found toast appears instead.
      if (AppUtils.isNetworkAvailable(layout.getContext())) {
        layout.fragment.hideProgressDialog();
        toast = Toast.makeText(layout.getContext(),
            "Some error occured.Please try again", Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero offsets places the toast in the middle of the screen instead of
        // the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      } else {
        layout.fragment.hideProgressDialog();
        toast = Toast.makeText(layout.getContext(),
            layout.getResources().getString(R.string.network_not_found),
            Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      }
    }
  }
}
