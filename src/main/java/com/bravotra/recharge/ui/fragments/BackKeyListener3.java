/*
 * Key listener for MyPromoCodesFragment's root view that turns the back key into a call to
 * HomeActivity.onBackPressed.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.KeyEvent;
import android.view.View;

import com.bravotra.recharge.ui.activity.HomeActivity;

final class BackKeyListener3 implements View.OnKeyListener {
    final MyPromoCodesFragment fragment;
    BackKeyListener3(MyPromoCodesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View view, int key, KeyEvent keyEvent) {
        if (key == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                ((HomeActivity) fragment.getActivity()).onBackPressed();
            }
            // Both the press and the release are consumed, and only the release navigates, so back
            // is handled once and not also by default handling.
            return true;
        }
        return false;
    }
}
