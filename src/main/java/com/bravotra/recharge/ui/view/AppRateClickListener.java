/*
 * Forwards clicks on the views with ids dialog_positive_btn and dialog_negative_btn to the held
 * AppRateWidget, calling rateOnPlayStore or resetStars; a click on a view with any other id does
 * nothing.
 */
package com.bravotra.recharge.ui.view;

import android.view.View;

import com.bravotra.recharge.R;

final class AppRateClickListener implements View.OnClickListener {
  final AppRateWidget widget;

  AppRateClickListener(AppRateWidget widget) {
    this.widget = widget;
  }

  @Override
  public final void onClick(View view) {
    switch (view.getId()) {
      case R.id.dialog_positive_btn:
        widget.rateOnPlayStore();
        break;
      case R.id.dialog_negative_btn:
        widget.resetStars();
        break;
    }
  }
}
