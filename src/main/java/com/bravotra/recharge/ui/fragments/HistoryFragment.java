/*
 * Shows a two-tab history screen: an order summary page and a wallet statement page, switched by a
 * sliding tab strip over a ViewPager. onCreateView inflates and keeps the root view. onViewCreated
 * looks up the pager and tab strip from it. onResume then builds a new pager adapter each time, so
 * the pages are rebuilt whenever the screen returns to the foreground. Tab colors come from a
 * TabColorProvider bound to this fragment.
 */
package com.bravotra.recharge.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.ui.fragments.wallet.WalletStatementFragment;
import com.bravotra.recharge.ui.view.SlidingTabLayout;
import com.bravotra.recharge.utils.AppUtils;

public final class HistoryFragment extends BaseFragment {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private HistoryPagerAdapter pagerAdapter;
    private TextView errorText;
    private LinearLayout plansLayout;
    private View rootView;
    private int selectedTab = -1;
    private int lastTabIndex = -1;
    private ProgressBar progressBar;

    private static HistoryFragment newInstance() {
        HistoryFragment fragment = new HistoryFragment();
        return fragment;
    }

    /**
     * This needs viewPager and tabLayout to be set already. onViewCreated sets them, and it runs
     * before onResume calls this method.
     */
    private void setupViewPager() {
        // The child fragment manager keeps the page fragments nested under this fragment rather
        // than under the activity.
        pagerAdapter = new HistoryPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both page fragments alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(2);
        // Existing tabs are cleared before binding, because this runs on every resume against the
        // same tab strip.
        tabLayout.clearTabs();
        tabLayout.setViewPager(viewPager);
        tabLayout.setCustomTabColorizer(new TabColorProvider(this));
        // The view always reopens on the order history tab, even if another tab was shown before
        // the pause.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected final void onConnectivityChanged(boolean isConnected) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_and_statement, container, false);
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppUtils.showUpdateDialogIfNeeded(getActivity());
        setupViewPager();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showActionBarMessage("History");
        // Views are found through the rootView kept from onCreateView, which is the same view
        // passed in here.
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
        errorText = (TextView) rootView.findViewById(R.id.viewplan_error_msg);
        plansLayout = (LinearLayout) rootView.findViewById(R.id.layout_plans);
    }

    public final class HistoryPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;

        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
            this.titles = new String[]{"ORDER HISTORY", "OP MONEY STATEMENT"};
        }

        /**
         * Index 0 gives the order summary and index 1 gives the wallet statement. Any other index
         * would return null, but getCount limits the pager to 0 and 1.
         */
        @Override
        public final Fragment getItem(int index) {
            BaseFragment fragment = null;
            switch (index) {
                case 0:
                    fragment = OrderSummaryFragment.newInstance(false, 0);
                    break;
                case 1:
                    fragment = WalletStatementFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // The position must be 0 or 1, or the array lookup throws.
            return titles[position];
        }

        @Override
        public final int getCount() {
            // This count sets both the number of pages and the number of tabs, which is two.
            return titles.length;
        }
    }

}
