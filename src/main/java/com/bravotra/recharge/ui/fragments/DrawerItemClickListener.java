/*
 * Closes the navigation drawer, then asks the navigator to start the screen for code 6, passing no
 * data.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.bravotra.recharge.app.Navigator;

final class DrawerItemClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    DrawerItemClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.closeDrawer();
        Navigator.launchWithData(fragment.getActivity(), (byte) 6, null);
    }
}
