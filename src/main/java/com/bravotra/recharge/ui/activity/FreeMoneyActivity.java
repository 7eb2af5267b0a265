/*
 * Shows a three-tab list of offers with an overlay panel that appears for new users. onCreate sets
 * up the action bar and binds the views. Each onResume clears the OffersFragment cache, rebuilds
 * the pager and tab strip, reopens the tab held in selectedTab, and shows the UNLOCK panel when
 * UserPrefs.isNewUser() is true. onClick reads the panel state from the root view's tag. UNLOCK
 * opens HomeActivity, and EXPIRE switches the panel to UNLOCK. onActivityResult stores a request
 * code from 0 to 2 as the tab for the next onResume to open.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.offers.OfferTab;
import com.bravotra.recharge.ui.base.BaseActionBarActivity;
import com.bravotra.recharge.ui.fragments.OffersFragment;
import com.bravotra.recharge.ui.view.SlidingTabLayout;
import com.bravotra.recharge.utils.UserPrefs;

public class FreeMoneyActivity extends BaseActionBarActivity implements
        View.OnClickListener {
    private ViewPager viewPager;
    private PlansPagerAdapter pagerAdapter;
    private int initialTab = -1;
    private SlidingTabLayout tabLayout;
    private TextView errorMessage;
    private LinearLayout plansLayout;
    int previousTab = -1;
    /**
     * Index of the tab that onResume opens. It starts at 0 (the first tab) and is only changed by
     * onActivityResult.
     */
    int selectedTab = 0;
    private ProgressBar progressBar;

    private LinearLayout dialogRoot;
    private LinearLayout dialogLayout;

    /**
     * The panel's two looks. showDialog stores the current value as the tag of dialogRoot, and
     * onClick reads it back to decide what a tap does.
     */
    enum FreeMoneyDialogState {
        UNLOCK, EXPIRE
    }

    /**
     * Runs the same steps as onResume, except that it does not clear the offer cache.
     */
    private void setupViewPager() {

        pagerAdapter = new PlansPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With three tabs, a limit of 3 keeps every tab's fragment alive while the user swipes
        // between tabs.
        viewPager
                .setOffscreenPageLimit(3);
        tabLayout.resetTabs();
        tabLayout.setViewPager(viewPager);
        tabLayout
                .setOnPageChangeListener(new FreeMoneyPageListener(this));
        viewPager.setCurrentItem(selectedTab);

        // The panel is hidden first, so it is only visible when the new-user check below shows it.
        dialogLayout.setVisibility(LinearLayout.GONE);

        if (UserPrefs.isNewUser()) {
            showDialog(FreeMoneyDialogState.UNLOCK);
        }
    }

    /**
     * Makes the panel visible and fills its background, image and two texts to match the state.
     * The tag is set before the panel can be tapped, so onClick's cast always finds a state here.
     */
    private void showDialog(FreeMoneyDialogState state) {

        dialogLayout.setVisibility(LinearLayout.VISIBLE);

        View lytDialog = findViewById(R.id.lytDialog);

        ImageView imgDialog = (ImageView) findViewById(R.id.imgDialog);

        TextView txtDialog1 = (TextView) findViewById(R.id.txtDialog1);
        TextView txtDialog2 = (TextView) findViewById(R.id.txtDialog2);

        // onClick casts this tag to FreeMoneyDialogState and switches on it. If the tag were never
        // set, that switch would get null and throw.
        dialogRoot.setTag(state);

        switch (state) {

            case UNLOCK:
                lytDialog.setBackgroundResource(R.drawable.unlock_bg);
                imgDialog.setImageResource(R.drawable.lock_circle);
                txtDialog1.setText(getResources().getString(
                        R.string.freemoney_dialog_unlock1));

                txtDialog2.setText(getResources().getString(
                        R.string.freemoney_dialog_unlock2));
                break;

            case EXPIRE:
                lytDialog.setBackgroundResource(R.drawable.expired_bg);
                imgDialog.setImageResource(R.drawable.smiley_circle);
                txtDialog1.setText(getResources().getString(
                        R.string.freemoney_dialog_expire1));

                txtDialog2.setText(getResources().getString(
                        R.string.freemoney_dialog_expire1));
                break;

            default:
                break;
        }

    }

    private void hideDialog() {
        dialogLayout.setVisibility(LinearLayout.GONE);
    }

    /**
     * Builds the same HomeActivity intent as the UNLOCK tap. With FLAG_ACTIVITY_CLEAR_TOP,
     * activities above an existing HomeActivity in the task are closed.
     */
    private void openHome() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("clearRecharge", true);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Only binds views here. The pager is filled in onResume, which always runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_money);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_actionbar));

        ActionBar ab = getSupportActionBar();
        ab.show();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.action_bar_color)));
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        errorMessage = (TextView) findViewById(R.id.viewplan_error_msg);
        plansLayout = (LinearLayout) findViewById(R.id.layout_plans);
        dialogRoot = (LinearLayout) findViewById(R.id.lytFreeMoneyDialogRootInner);
        dialogLayout = (LinearLayout) findViewById(R.id.lytDialog);

        dialogRoot.setOnClickListener(this);
        setActionBarTitle(getScreenTitle());

    }

    private static String getScreenTitle() {
        return "Free OnePay Money";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Up finishes with RESULT_CANCELED. The method returns true for every item, so all menu items
     * count as handled here.
     */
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

    /**
     * Rebuilds the adapter on every resume, so the tabs are recreated against an offer cache that
     * has just been cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();

        OffersFragment.clearCache();
        pagerAdapter = new PlansPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager
                .setOffscreenPageLimit(3);
        tabLayout.resetTabs();
        tabLayout.setViewPager(viewPager);
        tabLayout
                .setOnPageChangeListener(new FreeMoneyPageListener(this));
        // Android delivers onActivityResult before onResume. For example, a child started with
        // request code 2 brings the user back to the COMPLETED tab.
        viewPager.setCurrentItem(selectedTab);

        dialogLayout.setVisibility(LinearLayout.GONE);

        if (UserPrefs.isNewUser()) {
            showDialog(FreeMoneyDialogState.UNLOCK);
        }

    }

    /**
     * Back ends the screen with RESULT_CANCELED, the same as the Up button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the panel root registers this activity as its click listener, so only that id is
        // handled.
        switch (v.getId()) {

            case R.id.lytFreeMoneyDialogRootInner:

                FreeMoneyDialogState state = (FreeMoneyDialogState) v.getTag();
                switch (state) {
                    case UNLOCK:
                        Bundle bundle = new Bundle();

                        bundle.putBoolean("clearRecharge", true);
                        Intent intentone = new Intent(this, HomeActivity.class);
                        intentone.putExtras(bundle);
                        intentone.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(intentone);
                        overridePendingTransition(R.anim.slide_in_right,
                                R.anim.slide_out_left);
                        break;
                    case EXPIRE:
                        // A tap on the EXPIRE panel does not leave the screen. It only redraws the
                        // panel in its UNLOCK form.
                        showDialog(FreeMoneyDialogState.UNLOCK);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Only the request code is used. Codes 0, 1 and 2 select the matching tab. Any other code,
     * such as 5 or -1, leaves selectedTab unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        int i = requestCode;

        if ((i >= 0) && (i <= 2)) {
            selectedTab = requestCode;
        }
    }


    /**
     * getItem indexes OfferTab.values() by position. The titles array must therefore follow the
     * enum's declaration order, and the enum needs at least three constants.
     */
    public final class PlansPagerAdapter extends
            FragmentPagerAdapter {
        private String[] tabTitles = {"NEW APPS", "IN PROGRESS", "COMPLETED"};

        public PlansPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            return OffersFragment
                    .newInstance(OfferTab.values()[position]);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public final int getCount() {
            return tabTitles.length;
        }
    }

}
