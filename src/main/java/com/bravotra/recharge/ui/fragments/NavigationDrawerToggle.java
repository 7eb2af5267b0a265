/*
 * Drawer toggle that refreshes the activity's options menu each time the navigation drawer opens
 * or closes. When the drawer opens while the fragment's learned flag is false, it also updates the
 * options icon and writes navigation_drawer_learned as true to the default shared preferences.
 */
package com.bravotra.recharge.ui.fragments;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class NavigationDrawerToggle extends android.support.v7.app.ActionBarDrawerToggle {

    final NavigationDrawerFragment fragment;

    NavigationDrawerToggle(NavigationDrawerFragment fragment,
                           Activity activity,
                           DrawerLayout drawerLayout) {
        super(activity, drawerLayout, com.bravotra.recharge.R.string.navigation_drawer_open, com.bravotra.recharge.R.string.navigation_drawer_close);
        this.fragment = fragment;
    }

    @Override
    public final void
    onDrawerClosed(View drawerView) {
        super.onDrawerClosed(
                drawerView);
        // getActivity returns null once the fragment is detached, so the work runs only while the
        // fragment is still added.
        if (fragment.isAdded()) {
            fragment.getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public final void
    onDrawerOpened(final View drawerView) {
        super.onDrawerOpened(
                drawerView);
        if (fragment.isAdded()) {
            if (!fragment.learned) {
                fragment.updateOptionsIcon();
                // Only the stored preference is written here; the fragment's learned field is read
                // but not changed.
                PreferenceManager.getDefaultSharedPreferences(
                        fragment.getActivity())
                        .edit()
                        .putBoolean(
                                "navigation_drawer_learned", true).apply();
            }
            fragment.getActivity().supportInvalidateOptionsMenu();
        }
    }
}
