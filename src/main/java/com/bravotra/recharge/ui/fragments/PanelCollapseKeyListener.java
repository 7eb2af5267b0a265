/*
 * Key listener for RechargeDetailFragment that collapses its sliding panel when back is pressed.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.KeyEvent;
import android.view.View;

import com.bravotra.recharge.ui.view.SlidingUpPanelLayout;

final class PanelCollapseKeyListener implements View.OnKeyListener {
    final RechargeDetailFragment fragment;
    PanelCollapseKeyListener(RechargeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View view, int key, KeyEvent keyEvent) {
        if (key == KeyEvent.KEYCODE_BACK) {
            fragment.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        // False is returned even for back, so the event still goes on to default handling; both
        // the press and the release collapse the panel.
        return false;
    }
}
