/*
 * Shows two tabs, order history and the wallet statement, in a swipeable pager. It reuses the
 * free-money screen layout and hides that layout's overlay panel. onResume clears the offer cache
 * and rebuilds the adapter and tab strip every time, always opening the first tab. Back and Up
 * both finish the screen with RESULT_CANCELED.
 */
package com.bravotra.recharge.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.ui.base.BaseActionBarActivity;
import com.bravotra.recharge.ui.fragments.OffersFragment;
import com.bravotra.recharge.ui.fragments.OrderSummaryFragment;
import com.bravotra.recharge.ui.fragments.wallet.WalletStatementFragment;
import com.bravotra.recharge.ui.view.SlidingTabLayout;

public class HistoryAndStatementActivity extends BaseActionBarActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private HistoryPagerAdapter pagerAdapter;
    private int initialTab = -1;
    private SlidingTabLayout tabLayout;
    private TextView errorMessage;
    private LinearLayout plansLayout;
    private int previousTab = -1;
    private ProgressBar progressBar;

    private LinearLayout dialogRoot;
    private LinearLayout dialogLayout;

    /**
     * Runs the same pager steps as onResume, except that it does not clear the cache.
     */
    private void setupViewPager() {
        pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        tabLayout.resetTabs();
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new HistoryPageListener(this));
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is shared with FreeMoneyActivity. The dialog views exist because of that, so
        // the panel is bound here and hidden below.
        setContentView(R.layout.activity_free_money);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_actionbar));
        ActionBar ab = getSupportActionBar();
        ab.show();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        errorMessage = (TextView) findViewById(R.id.viewplan_error_msg);
        plansLayout = (LinearLayout) findViewById(R.id.layout_plans);
        dialogRoot = (LinearLayout) findViewById(R.id.lytFreeMoneyDialogRootInner);
        dialogLayout = (LinearLayout) findViewById(R.id.lytDialog);
        // The panel root gets this listener, but onClick does nothing, so taps on the panel have
        // no effect.
        dialogRoot.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.lytDialog)).setVisibility(View.GONE);
        setActionBarTitle(getScreenTitle());
    }
    private static String getScreenTitle() {
        return "History";
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            default:
                break;
        }
        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Clears the shared offer cache, as FreeMoneyActivity does, before the tabs are rebuilt.
        OffersFragment.clearCache();
        pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        tabLayout.resetTabs();
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new HistoryPageListener(this));
        // No tab choice is remembered, so every return to this screen opens ORDER HISTORY.
        viewPager.setCurrentItem(0);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
    @Override
    public void onClick(View v) {
    }
    /**
     * getCount is 2, so getItem is only asked for positions 0 and 1. Its null branch is never
     * reached while the titles array has two entries.
     */
    public final class HistoryPagerAdapter extends
            FragmentPagerAdapter {
        private String[] tabTitles = {"ORDER HISTORY", "OP MONEY STATEMENT"};

        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return OrderSummaryFragment.newInstance(false, 0);
                case 1:
                    return WalletStatementFragment.newInstance();
                default:
                    return null;
            }
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Titles must follow the case order in getItem(position); keep both lists aligned.
            return tabTitles[position];
        }

        @Override
        public final int getCount() {
            return tabTitles.length;
        }
    }

}
