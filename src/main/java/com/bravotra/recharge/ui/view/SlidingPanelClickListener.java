/*
 * On click, collapses the panel when it is expanded or anchored and opens it otherwise, provided
 * the panel is enabled and sliding is on.
 */
package com.bravotra.recharge.ui.view;

import android.view.View;

final class SlidingPanelClickListener implements View.OnClickListener {
  final SlidingUpPanelLayout panel;

  SlidingPanelClickListener(SlidingUpPanelLayout panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    if (panel.isEnabled() && panel.isSlidingEnabled()) {
      if (panel.panelState == SlidingUpPanelLayout.PanelState.EXPANDED
          || panel.panelState == SlidingUpPanelLayout.PanelState.ANCHORED) {
        panel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
      } else {
        // A slideOffset below 1, such as 0.7, opens to ANCHORED; 1 or above opens straight to
        // EXPANDED.
        if (panel.slideOffset < 1) {
          panel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        } else {
          panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
      }
    }
  }
}
