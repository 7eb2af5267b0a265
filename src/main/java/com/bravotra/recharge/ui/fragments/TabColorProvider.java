/*
 * Gives every tab in the history tab strip the same indicator color, read from resources.
 * getResources needs the fragment to be attached to an activity when this is called.
 */
package com.bravotra.recharge.ui.fragments;

import com.bravotra.recharge.R;
import com.bravotra.recharge.ui.view.SlidingTabLayout;

final class TabColorProvider implements SlidingTabLayout.TabColorizer {

    final HistoryFragment fragment;

    TabColorProvider(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getIndicatorColor(int position) {
        return fragment.getResources().getColor(R.color.tab_indicator_color);
    }

}
