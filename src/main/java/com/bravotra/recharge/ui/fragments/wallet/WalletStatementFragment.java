/*
 * Shows the wallet transaction log in a swipe-menu list. Views are bound in onCreateView, and
 * onActivityCreated then starts one Volley request. That request's two listener classes write
 * straight into the package-visible view fields and call showWalletLogs. The options menu shows
 * the cash balance stored in UserPrefs.
 */
package com.bravotra.recharge.ui.fragments.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.adapter.WalletAdapter;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.TransactionHistoryResponse;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.HashMap;
import java.util.List;

public final class WalletStatementFragment extends BaseFragment {

	/**
	 * These view fields are package-private so the listener classes in this package can update
	 * them.
	 */
	SwipeMenuListView walletListView;
	WalletAdapter adapter;
	private View rootView;
	TextView emptyView;
	ProgressBar loadingView;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final void onConnectivityChanged(boolean enabled) {

	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// Runs after onCreateView, so the list, spinner and empty views that the listeners touch
		// are already bound.
		fetchWalletLog();
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_onepay_money_statement,
				container, false);
		walletListView = (SwipeMenuListView) rootView
				.findViewById(R.id.wallet_listview);
		loadingView = (ProgressBar)rootView.findViewById(R.id.onepay_money_loading);
		emptyView = (TextView) rootView.findViewById(R.id.wallet_no_item);
		return rootView;
	}

	@Override
	public final void onResume() {
		super.onResume();
		notifyHomeConnectivity(false);
		showActionBarMessage(getString(R.string.wallet_detail));
	}

	@Override
	public final void onCreateOptionsMenu(final Menu menu,
			final MenuInflater inflater) {
		inflater.inflate(R.menu.onepay_money_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public static WalletStatementFragment newInstance() {
		return new WalletStatementFragment();
	}

	private void fetchWalletLog() {

		// The endpoint path is appended to the shared base URL, and the parameter map below stays
		// empty.
		String serviceUrl = AppController.baseUrl + "getWalletLogByUserId";

		HashMap<String, String> hashMap = new HashMap<String, String>();
		GsonRequest<TransactionHistoryResponse> request = new GsonRequest<TransactionHistoryResponse>(
				getActivity(), serviceUrl,
				TransactionHistoryResponse.class, hashMap,
				new WalletLogResponseListener(this),
				new WalletLogErrorListener(this));

		// The queue delivers the reply to WalletLogResponseListener or WalletLogErrorListener, and
		// the fragment keeps no reference to the request.
		AppController.getInstance().addToRequestQueue(getActivity(), request);

	}

	@Override
	public final void onPrepareOptionsMenu(final Menu menu) {
		MenuItem item = menu.findItem(R.id.onepay_money_txt);
		// The title is "Rs " followed by the stored cash value as Java string concatenation
		// renders it.
		item.setTitle("Rs "
				+ UserPrefs.getCash(AppController.getInstance()
						.getApplicationContext()));
		// Any balance above zero shows the open wallet icon, while zero or a negative balance
		// shows the closed one.
		if (UserPrefs.getCash(AppController.getInstance().getApplicationContext()) > 0) {
			menu.findItem(R.id.onepay_money_icon).setIcon(
					R.drawable.my_wallet);
		} else {
			menu.findItem(R.id.onepay_money_icon).setIcon(
					R.drawable.my_wallet_closed);
		}
		super.onPrepareOptionsMenu(menu);
	}

	void showWalletLogs(
			final List<TransactionHistoryResponse.TransactionItem> mWallet) {
		// The condition holds only for a non-null list with at least one item, so a null or empty
		// list shows the empty view.
		if (mWallet != null && (mWallet == null || mWallet.size() > 0)) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
		// A new adapter is built on every call, even for a null or empty list.
		adapter = new WalletAdapter(mWallet, getActivity());
		walletListView.setAdapter(adapter);
	}

}
