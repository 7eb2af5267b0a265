/*
 * Handles Back presses on the profile screen: while the fragment is editing, Back leaves edit mode
 * and the key is consumed.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {

    final ProfileFragment fragment;

    BackKeyListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment.editing) {
            fragment.exitEditMode();
            return true;
        }
        // Returning false lets the system handle Back normally.
        return false;
    }
}
