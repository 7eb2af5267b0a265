/*
 * Navigation drawer for the hosting activity: it fills the header views from UserPrefs, builds a
 * two-level menu in an ExpandableListView and reports picks through NavigationDrawerCallbacks,
 * which onAttach requires the activity to implement. The lifecycle order matters: onCreate loads
 * menuTitles, onCreateView inflates rootView and onActivityCreated binds the views and the
 * adapter. The activity must then call setUp with its DrawerLayout and Toolbar before toggle,
 * drawerView and drawerLayout exist. List clicks close the drawer and pass a menu resource id to
 * onDrawerItemSelected, while selectItem passes a saved position instead. The toolbar icon
 * switches to a red-dot version based on shared preferences.
 */
package com.bravotra.recharge.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.adapter.DrawerExpandableAdapter;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.MenuItem2;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.ui.view.AppRateWidget;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends BaseFragment implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener {


    /**
     * Key in the default shared preferences; onCreate reads it into learned, defaulting to false.
     */
    private static final String LEARNED_KEY = "navigation_drawer_learned";
    /**
     * Bundle key that carries currentPosition across instance-state saves.
     */
    private static final String SELECTED_POSITION_KEY = "selected_navigation_drawer_position";

    boolean learned;
    private String[] menuTitles;
    private boolean restored;

    private View rootView;

    /**
     * Stays -1 until selectItem runs or a saved state is restored.
     */
    private int currentPosition = -1;
    private NavigationDrawerCallbacks callbacks;
    /**
     * Created in setUp; onConfigurationChanged, notifyHomeConnectivity and onOptionsItemSelected
     * dereference it, so setUp must have run before they are called.
     */
    public android.support.v7.app.ActionBarDrawerToggle toggle;
    private ExpandableListView drawerList;
    private DrawerExpandableAdapter adapter;
    private DrawerLayout drawerLayout;
    /**
     * Arrow state of the first group, flipped on each click of group 0.
     */
    private boolean dropdownExpanded;
    /**
     * Arrow view of group 0, cached from its last click so onGroupCollapse can reset it.
     */
    private ImageView dropdownArrow;
    private View drawerView;
    private AppRateWidget rateWidget;
    private Toolbar toolbar;

    /**
     * Chooses the open wallet image for a positive cash amount and the closed one for zero or
     * below; it reads rootView, so it needs onCreateView to have run.
     */
    private void showMessageDialog(int amount) {
        ImageView wallet = (ImageView) rootView.findViewById(R.id.navigation_drawer_wallet);
        if (amount > 0) {
            wallet.setImageDrawable(getResources().getDrawable(R.drawable.my_wallet));
        } else {
            wallet.setImageDrawable(getResources().getDrawable(R.drawable.my_wallet_closed));
        }
    }

    /**
     * Records the position, closes the drawer only if setUp has run, and forwards the raw position
     * rather than a menu id to the callback when one is attached.
     */
    private void selectItem(int position) {
        currentPosition = position;
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
        if (callbacks != null) {
            callbacks.onDrawerItemSelected(position);
        }
    }

    // Intentionally empty.
    public static void noOp() {
    }

    /**
     * The toggle is handed this fragment, the activity and drawerLayout, so drawerLayout must be
     * assigned before this call.
     */
    private void createDrawerToggle() {
        toggle = new NavigationDrawerToggle(
                this, getActivity(), drawerLayout);
    }

    private List<MenuItem2> buildRechargeItems() {
        List<MenuItem2> rechargeItems = new ArrayList<MenuItem2>();
        rechargeItems.add(new MenuItem2("Mobile", R.drawable.mobile_drawer_selector, R.id.mobile_menu));
        rechargeItems.add(new MenuItem2(menuTitles[1], R.drawable.dth_drawer_selector, R.id.dth_menu));
        rechargeItems.add(new MenuItem2(menuTitles[2], R.drawable.data_drawer_selector, R.id.data_menu));
        rechargeItems.add(new MenuItem2(menuTitles[3], R.drawable.broadband_drawer_selector, R.id.broadband_menu));

        return rechargeItems;
    }

    private static List<MenuItem2> buildHistoryItems() {
        List<MenuItem2> historyItems = new ArrayList<>();
        historyItems.add(new MenuItem2("Order History", R.drawable.account_history_selector, R.id.order_menu));
        historyItems.add(new MenuItem2("OP Money Statement", R.drawable.wallet_history_selector, R.id.onepay_money_statement));
        return historyItems;
    }

    /**
     * Shows the app name as the title in standard navigation mode.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.app_name);
    }

    /**
     * Assumes the host is an ActionBarActivity; any other host type throws ClassCastException
     * here.
     */
    private ActionBar getActionBar() {
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Called by the activity once its layout holds R.id.navigation_drawer. createDrawerToggle
     * reads drawerLayout, so that field is assigned first, and the toggle is registered as a
     * drawer listener only after it exists.
     */
    public final void setUp(DrawerLayout drawerLayout, Toolbar toolbar) {
        this.toolbar = toolbar;
        drawerView = getActivity().findViewById(R.id.navigation_drawer);
        this.drawerLayout = drawerLayout;

        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        createDrawerToggle();

        updateOptionsIcon();

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        this.drawerLayout.addDrawerListener(toggle);
    }

    @Override
    protected final void onConnectivityChanged(boolean connected) {
    }

    @Override
    public final void notifyHomeConnectivity(boolean connected) {
        // The drawer indicator is the inverse of the flag: it is hidden while connected and shown
        // while not.
        toggle.setDrawerIndicatorEnabled(!connected);
    }

    public final boolean isDrawerOpen() {
        // Returns false before setUp, while drawerLayout is still null.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    public final void closeDrawer() {
        if (drawerLayout != null) {
            // Closes by LEFT gravity, whereas selectItem closes by drawerView.
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    public final void updateOptionsIcon() {
        if (toolbar != null) {
            int redDot = AppController.getInstance().getApplicationContext().getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).getInt("redDot", 0);
            // A redDot value counts only from 1 to 7 and not 4: for example 3 shows the red icon,
            // while 0, 4 and 8 show the plain one unless isRedDotNotification is true.
            boolean showRedDot = redDot > 0 && redDot < 8 && redDot != 4;
            toolbar.setNavigationIcon(!showRedDot && !UserPrefs.isRedDotNotification() ? R.drawable.options_icon : R.drawable.options_icon_red);
        }
    }

    public final void toggleDrawer() {
        // Precondition: setUp has run, because drawerLayout is dereferenced in both branches.
        if (isDrawerOpen()) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    public final void showRateWidget() {
        // Does nothing until onActivityCreated has found the rate widget.
        if (rateWidget != null) {
            rateWidget.updateSocialVisibility(getActivity());
        }
    }

    public final void hideRateWidget() {
        if (rateWidget != null) {
            rateWidget.resetStars();
        }
    }

    /**
     * Binds the header, wallet image, click listeners and the menu adapter to rootView. It relies
     * on onCreateView having set rootView and on onCreate having loaded menuTitles.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Opts in to the options-menu callbacks, so onOptionsItemSelected receives items for the
        // toggle to handle.
        setHasOptionsMenu(true);

        rateWidget = (AppRateWidget) rootView.findViewById(R.id.rate_widget);

        ((TextView) rootView.findViewById(R.id.navigation_drawer_name)).setText(UserPrefs.getName(getActivity()));
        ((TextView) rootView.findViewById(R.id.navigation_drawer_mob_no)).setText("+91 " + UserPrefs.getMobile(getActivity()));
        ((TextView) rootView.findViewById(R.id.navigation_drawer_cash)).setText("Rs " + UserPrefs.getCash(getActivity()));

        showMessageDialog(UserPrefs.getCash(getActivity()));

        ((RelativeLayout) rootView.findViewById(R.id.drawer_layout)).setOnClickListener(new MyProfileClickListener(this));
        rootView.findViewById(R.id.lytFreeMoneyClick).setOnClickListener(new DrawerItemClickListener(this));

        drawerList = (ExpandableListView) rootView.findViewById(R.id.navigation_list);
        // API 21 and above get list_selector; older versions use default_list_selector.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            drawerList.setSelector(R.drawable.list_selector);
        else
            drawerList.setSelector(R.drawable.default_list_selector);

        // The group order fixes the positions used by the click handlers: group 0 is Recharge with
        // four children, group 1 is History with two, and six leaf entries follow. menuTitles must
        // hold at least 14 entries, since indices up to 13 are read; indices 4 to 7 are not used
        // here.
        List<MenuItem2> items = new ArrayList();
        ArrayList rechargeItems = new ArrayList();
        rechargeItems.add(new MenuItem2("Mobile", R.drawable.mobile_drawer_selector, R.id.mobile_menu));
        rechargeItems.add(new MenuItem2(this.menuTitles[1], R.drawable.dth_drawer_selector, R.id.dth_menu));
        rechargeItems.add(new MenuItem2(this.menuTitles[2], R.drawable.data_drawer_selector, R.id.data_menu));
        rechargeItems.add(new MenuItem2(this.menuTitles[3], R.drawable.broadband_drawer_selector, R.id.broadband_menu));
        // The Recharge group takes its title from menuTitles[0], while its Mobile child uses a
        // fixed label.
        items.add(new MenuItem2(this.menuTitles[0], R.drawable.recharge_drawer_selector, rechargeItems, R.id.recharge_menu));
        ArrayList historyItems = new ArrayList();
        historyItems.add(new MenuItem2("Order History", R.drawable.account_history_selector, R.id.order_menu));
        historyItems.add(new MenuItem2("OP Money Statement", R.drawable.wallet_history_selector, R.id.onepay_money_statement));
        items.add(new MenuItem2("History", R.drawable.selector_history, historyItems, R.id.menu_history));
        items.add(new MenuItem2(this.menuTitles[8], R.drawable.refer_drawer_selector, R.id.refer_menu));
        items.add(new MenuItem2(this.menuTitles[9], R.drawable.my_vouchers_selector, R.id.voucher_menu));
        items.add(new MenuItem2(this.menuTitles[10], R.drawable.promo_drawer_selector, R.id.promo_menu));
        items.add(new MenuItem2(this.menuTitles[11], R.drawable.notification_drawer_selector, R.id.notification_menu));
        items.add(new MenuItem2(this.menuTitles[12], R.drawable.contact_drawer_selector, R.id.contactus_menu));
        items.add(new MenuItem2(this.menuTitles[13], R.drawable.about_us_selector, R.id.aboutus_menu));

        adapter = new DrawerExpandableAdapter(getActivity(), items);
        drawerList.setAdapter(adapter);
        drawerList.setItemsCanFocus(true);
        drawerList.setOnGroupClickListener(this);
        drawerList.setOnChildClickListener(this);
        drawerList.setOnGroupExpandListener(this);
        drawerList.setOnGroupCollapseListener(this);
    }

    /**
     * Rewraps a failed cast with a clearer message; the cast result is the only callback target,
     * and onDetach clears it again.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    /**
     * Marks the child as checked by its flat list position, closes the drawer and reports the
     * child's menu id. Returning false leaves the list's default handling in place.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        MenuItem2 item = (MenuItem2) adapter.getChild(groupPosition, childPosition);
        parent.setItemChecked(parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)), true);
        closeDrawer();
        if (item != null) {
            callbacks.onDrawerItemSelected(item.getMenuId());
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes to the toggle; this requires setUp to have run.
        this.toggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.learned = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(LEARNED_KEY, false);
        this.menuTitles = getResources().getStringArray(R.array.menu_options);
        // On restore, selectItem re-sends the saved position. drawerLayout is still null here, so
        // no drawer closes, but callbacks is already set because onAttach runs before onCreate.
        if (savedInstanceState != null) {
            this.currentPosition = savedInstanceState.getInt(SELECTED_POSITION_KEY);
            this.restored = true;
            selectItem(this.currentPosition);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (this.drawerLayout != null) {
            isDrawerOpen();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // The free-money views are visible only in sandbox mode; INVISIBLE otherwise keeps their
        // layout space.
        if (AppController.sandboxMode) {
            this.rootView.findViewById(R.id.btnGetFreeMoney).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.lytFreeMoneyClick).setVisibility(View.VISIBLE);
        } else {
            this.rootView.findViewById(R.id.btnGetFreeMoney).setVisibility(View.INVISIBLE);
            this.rootView.findViewById(R.id.lytFreeMoneyClick).setVisibility(View.INVISIBLE);
        }
        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps selectItem from calling into a detached activity.
        this.callbacks = null;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        MenuItem2 item = (MenuItem2) this.adapter.getGroup(groupPosition);
        // Group 0 is never marked checked; a click on it only flips the dropdown arrow.
        if (groupPosition > 0) {
            this.drawerList.setItemChecked(this.drawerList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition)), true);
        }
        if (groupPosition == 0) {
            this.dropdownArrow = (ImageView) v.findViewById(R.id.dropdown);
            if (this.dropdownArrow != null) {
                // The image is chosen from the state before the flip: for example, when
                // dropdownExpanded is false it sets arrow_down_drawer, and the flag then becomes
                // true.
                this.dropdownArrow.setImageResource(this.dropdownExpanded ? R.drawable.arrow_drawer : R.drawable.arrow_down_drawer);
            }
            this.dropdownExpanded = !this.dropdownExpanded;
        }
        // Only leaf groups navigate. The Recharge and History groups just expand or collapse,
        // because returning false lets the list toggle them.
        if (!(item == null || item.getMenuId() == R.id.recharge_menu || item.getMenuId() == R.id.menu_history)) {
            closeDrawer();
            this.callbacks.onDrawerItemSelected(item.getMenuId());
        }
        return false;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // Resets group 0's arrow to its collapsed image when that group collapses.
        if (groupPosition == 0 && this.dropdownArrow != null) {
            this.dropdownArrow.setImageResource(R.drawable.arrow_drawer);
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the toggle consumes the item, the header text, adapter, options icon and wallet
        // image are refreshed from UserPrefs, and the keyboard and any toast are dismissed.
        if (this.toggle.onOptionsItemSelected(item)) {
            ((TextView) this.rootView.findViewById(R.id.navigation_drawer_name)).setText(UserPrefs.getName(getActivity()));
            ((TextView) this.rootView.findViewById(R.id.navigation_drawer_mob_no)).setText("+91 " + UserPrefs.getMobile(getActivity()));
            ((TextView) this.rootView.findViewById(R.id.navigation_drawer_cash)).setText("Rs " + UserPrefs.getCash(getActivity()));
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
            updateOptionsIcon();
            showMessageDialog(UserPrefs.getCash(getActivity()));
            hideKeyboard();
            cancelToast();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only currentPosition is saved; group expansion and the arrow flag start from their
        // defaults after recreation.
        savedInstanceState.putInt(SELECTED_POSITION_KEY, this.currentPosition);
    }

    /**
     * Implemented by the host activity. It receives a menu resource id from list clicks or a raw
     * position from selectItem.
     */
    public interface NavigationDrawerCallbacks {
        void onDrawerItemSelected(int position);
    }
}
