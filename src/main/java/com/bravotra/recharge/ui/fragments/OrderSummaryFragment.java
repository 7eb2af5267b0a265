/*
 * Shows the signed-in user's recharge history in a list, either as an order summary or, in contact
 * mode, as a picker whose rows open the contact-us screen. On activity creation it checks
 * connectivity and sends one history request. HistorySuccessListener and HistoryErrorListener
 * write back into the package-private views, and a successful reply reaches showOrders, which sets
 * up an OrderAdapter and an OrderItemClickListener. contactMode, shared with those listeners and
 * BackKeyListener2, decides titles, menu, back handling and the drawer lock, which onResume
 * applies and onDestroyView removes.
 */
package com.bravotra.recharge.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.adapter.OrderSummaryAdapter;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.OperatorListResponse;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.List;

public final class OrderSummaryFragment extends BaseFragment {

    ListView orderListView;

    ProgressBar loadingBar;

    TextView emptyText;

    /**
     * True puts the screen in contact mode: back and home pop the back stack, rows open
     * contact-us, and the drawer stays locked while the screen is shown. The listeners and the
     * adapter read it directly.
     */
    boolean contactMode;

    /**
     * Zero asks the server for every recharge type; only a positive value is sent as a filter.
     */
    int rechargeType = 0;

    TextView topText;

    OrderSummaryAdapter adapter;

    /**
     * Values go onto the fields for immediate use and also into the arguments bundle. onCreate
     * reads the bundle back, so a fragment the framework recreates keeps the same mode and type.
     */
    public static OrderSummaryFragment newInstance(boolean contactMode,
            int rechargeType) {
        OrderSummaryFragment myFragment = new OrderSummaryFragment();
        myFragment.contactMode = contactMode;
        myFragment.rechargeType = rechargeType;
        Bundle args = new Bundle();
        args.putBoolean("contactMode", contactMode);
        args.putInt("rechargeType", rechargeType);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The current field values serve as defaults, so a missing key leaves them unchanged.
            contactMode = args.getBoolean("contactMode", contactMode);
            rechargeType = args.getInt("rechargeType", rechargeType);
        }
        GaTracker.getInstance().sendScreenView(getActivity(),
                AnalyticsScreen.OrderHistroy.screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedState) {
        View view = inflater.inflate(R.layout.fragment_ordersummery, container,
                false);
        orderListView = (ListView) view.findViewById(R.id.order_listview);
        loadingBar = (ProgressBar) view.findViewById(R.id.order_loading);
        emptyText = (TextView) view.findViewById(R.id.viewplan_no_item);
        topText = (TextView) view.findViewById(R.id.order_top_txt);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a network no request is sent; the empty text shows the no-network message and
        // the loading bar is not shown.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            loadOrders();
        } else {
            emptyText.setText(getString(R.string.network_not_found));
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the drawer lock that onResume applies in contact mode.
        if (getActivity() instanceof HomeActivity) {
            if (contactMode) {
                ((HomeActivity) getActivity()).unlockDrawer();
            }
        }
    }

    /**
     * In contact mode the home item calls popBackStack() on the fragment manager. The home item is consumed
     * in every mode, and other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            if (contactMode) {
                ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
            }
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyHomeConnectivity(contactMode);
        // The options menu, and with it the home item handled above, is enabled only in contact
        // mode.
        setHasOptionsMenu(contactMode);
        if (contactMode) {
            // The root view must be focusable and focused to receive the back key, which
            // BackKeyListener2 turns into a back-stack pop.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new BackKeyListener2(this));
        }

        AppUtils.loadConfigData(getActivity());

        if (contactMode) {
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).lockDrawer();
            }
            showActionBarMessage(getString(R.string.contactus));
            topText.setVisibility(View.VISIBLE);
        } else {
            showActionBarMessage(getString(R.string.order_summery));
            topText.setVisibility(View.GONE);
        }

    }

    private void loadOrders() {
        loadingBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        // params is inherited from the base fragment. The user id is always sent. A rechargeType
        // of 3, for example, is sent as the string "3", while 0 omits the key so that all history
        // is requested.
        params.put("userId", UserPrefs.getUserId());
        if (rechargeType > 0)
            params.put("rechargeType", rechargeType + "");
        GsonRequest<OperatorListResponse> modalRequest = new GsonRequest<OperatorListResponse>(
                getActivity(), AppController.baseUrl + "getRechargeHistByUserId",
                OperatorListResponse.class, params,
                new HistorySuccessListener(this), new HistoryErrorListener(this));
        // Replies arrive through HistorySuccessListener, which calls showOrders on result 1, or
        // through HistoryErrorListener.
        AppController.getInstance().addToRequestQueue(getActivity(),
                modalRequest);
    }

    void showOrders(OperatorListResponse response) {

        final List<RechargeRecord> datas = response.getData();
        // The list and its adapter appear only when the reply holds at least one record. A null or
        // empty list hides the list and the header text and shows an empty message that depends on
        // the mode.
        if (datas != null && (datas == null || datas.size() > 0)) {
            orderListView.setVisibility(View.VISIBLE);

            // contactMode is passed as the adapter's history-mode flag, and the records list is
            // given twice so OrderAdapter can read repeat-click records by position.
            adapter = new OrderAdapter(this, datas, getActivity(), contactMode,
                    datas);
            orderListView
                    .setOnItemClickListener(new OrderItemClickListener(this));
            orderListView.setAdapter(adapter);

            if (datas == null || datas.size() <= 0) {
                emptyText.setVisibility(View.VISIBLE);
            }

        } else {
            orderListView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            if (contactMode) {
                emptyText.setText("You've no orders to pick");
            } else {
                emptyText.setText("All your orders will appear here");
            }
            topText.setVisibility(View.GONE);
        }
    }

    // lets the item click listener open a fragment in the home container
    void addToHomeContainer(Fragment fragment, FragmentActivity activity,
            String title) {
        // The fragment goes onto the home container's back stack with the given title, so back
        // returns to this list.
        addFragmentToBackStack(fragment, activity, title, R.id.container_home);
    }

    /**
     * Connectivity changes are ignored here; the list is fetched once, on activity creation.
     */
    @Override
    protected void onConnectivityChanged(boolean isConnected) {
    }

}
