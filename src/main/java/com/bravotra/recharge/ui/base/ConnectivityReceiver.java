/*
 * Broadcast receiver that forwards every connectivity change to its owning BaseFragment. It
 * decides connectivity by asking AppUtils whether a network is available, not by reading the
 * broadcast intent.
 */
package com.bravotra.recharge.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravotra.recharge.utils.AppUtils;

final class ConnectivityReceiver extends BroadcastReceiver {

    final BaseFragment fragment;

    ConnectivityReceiver(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final boolean isConnected = AppUtils.isNetworkAvailable(context);
        fragment.onConnectivityChanged(isConnected);
    }
}
