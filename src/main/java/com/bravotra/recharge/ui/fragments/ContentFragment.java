/*
 * Shows whatever view the base fragment inflates, and takes no action when network connectivity
 * changes.
 */
package com.bravotra.recharge.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravotra.recharge.ui.base.BaseFragment;

public final class ContentFragment extends BaseFragment {
        @Override
        public final View onCreateView(
                LayoutInflater inflater,
                ViewGroup container,
                Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Left empty, so losing or regaining the network changes nothing on this screen.
     */
    @Override
    protected final void onConnectivityChanged(
            boolean connected) {

    }
}
