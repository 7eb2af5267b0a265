/*
 * Binds one fixed position to the listener, so every click reports that position to the held
 * AppRateWidget through handleRating, whichever view was clicked.
 */
package com.bravotra.recharge.ui.view;

import android.view.View;

final class AppRateItemClickListener implements View.OnClickListener {
  final AppRateWidget widget;
  private final int position;

  AppRateItemClickListener(AppRateWidget widget, int position) {
    this.widget = widget;
    this.position = position;
  }

  @Override
  public final void onClick(View view) {
    widget.handleRating(position);
  }
}
