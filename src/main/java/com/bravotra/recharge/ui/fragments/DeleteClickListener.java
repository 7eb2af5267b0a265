/*
 * Starts deleting a saved card when its delete view is clicked, but only while a network is
 * available; offline it shows a long toast instead.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;
import android.widget.Toast;

import com.bravotra.recharge.utils.AppUtils;

import org.json.JSONObject;

final class DeleteClickListener implements View.OnClickListener {

    final ProfileFragment fragment;

    DeleteClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils.isNetworkAvailable(fragment.getActivity())) {
            // The clicked view's tag must hold the card's JSON, and its parent view is passed on
            // with it to the confirmation step.
            fragment.confirmDeleteCard((JSONObject) v.getTag(),
                    (View) v.getParent());
        } else {
            Toast.makeText(fragment.getActivity(),
                    "No network available", Toast.LENGTH_LONG).show();
        }
    }
}
