/*
 * Confirmation-dialog callback for deleting one saved card: confirming passes the card JSON to the
 * profile fragment's delete.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.bravotra.recharge.utils.ConfirmDialogFragment;

import org.json.JSONObject;

final class ItemDeleteCallback implements ConfirmDialogFragment.DialogCallback {

    final ProfileFragment fragment;

    private final JSONObject item;

    private final View view;

    ItemDeleteCallback(ProfileFragment fragment,
                       JSONObject item,
                       View view) {
        this.fragment = fragment;
        this.item = item;
        this.view = view;
    }

    @Override
    public final void onPositiveClick() {
        fragment.deleteCard(item);
    }

    /**
     * Cancelling leaves the card and the list as they are.
     */
    @Override
    public final void onNegativeClick() {

    }
}
