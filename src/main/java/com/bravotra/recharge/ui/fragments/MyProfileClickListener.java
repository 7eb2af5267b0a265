/*
 * Closes the navigation drawer and pushes a new profile fragment onto the back stack in the home
 * container, titled My Profile.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

final class MyProfileClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    MyProfileClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.closeDrawer();
        fragment.addFragmentToBackStack(ProfileFragment.newInstance(),
                fragment.getActivity(), "My Profile", com.bravotra.recharge.R.id.container_home);
    }
}
