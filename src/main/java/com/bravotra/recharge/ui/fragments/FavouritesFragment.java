/*
 * Shows two lists for the current page. The first holds saved favourites read from the local
 * database. The second holds recent recharge transactions, which are first fetched from the server
 * when a network is available and then read from the database. refresh, run from onViewCreated and
 * setPage, rebuilds the favourites list and starts the history request; its listeners call
 * loadRecent, which rebuilds the recent list and then calls adjustListHeight to cap the favourites
 * height. The helper listener, adapter and menu-creator classes in this package read and change
 * package-private fields such as favourites, page and callback.
 */
package com.bravotra.recharge.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.bravotra.recharge.R;
import com.bravotra.recharge.adapter.BaseListAdapter;
import com.bravotra.recharge.adapter.FavoriteAdapter;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.model.OperatorListResponse;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.RechargeEntry;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FavouritesFragment extends Fragment {
	private RelativeLayout recentHeaderLayout;
	SwipeMenuListView favouriteListView;
	private SwipeMenuListView recentListView;
	TextView favEmptyText;
	private View recentEmptyText;
	View favEmptySubText;
	/**
	 * Receives the object the user picks in either list. It is set only by newInstance, so it
	 * stays null when the fragment is built through the plain constructor, and each use checks for
	 * null.
	 */
	BaseFragment.ObjectCallback callback;
	/**
	 * Starts as an empty list but is replaced by the database result in refresh, which may be null
	 * or empty; the favourites helpers index into it by row position.
	 */
	List<CacheRecord> favourites = new ArrayList<CacheRecord>();
	/**
	 * Null until loadRecent first runs; RecentMenuItemClickListener checks for null before
	 * indexing into it.
	 */
	List<RechargeEntry> recentTransactions;
	BaseListAdapter favouriteAdapter;
	/**
	 * The page id, 1 by default. It is the lookup key for both database queries and is sent with
	 * selection analytics events.
	 */
	int page = 1;
	private ViewTreeObserver viewTreeObserver;
	FavoriteAdapter recentAdapter;
	/**
	 * Each creator is built once with this fragment and reused every time the adapters are
	 * rebuilt.
	 */
	SwipeMenuCreator recentMenuCreator = new RecentSwipeMenuCreator(this);
	SwipeMenuCreator favouriteMenuCreator = new FavouriteSwipeMenuCreator(this);

	/**
	 * Static factory method to create the fragment.
	 * 
	 * @param callback
	 *            the callback that will be called when a favourite or a recent
	 *            recharge is selected by the user. The callback will be passed
	 *            the selected object.
	 * @return the newly created fragment
	 */
	public static FavouritesFragment newInstance(BaseFragment.ObjectCallback callback) {
		FavouritesFragment fragment = new FavouritesFragment();
		fragment.callback = callback;
		return fragment;
	}

	/**
	 * Synchronized, and does nothing until both the view and the activity exist. onViewCreated
	 * calls it again once the views are bound, so a setPage call made before that still takes
	 * effect with the stored page.
	 */
	public final synchronized void refresh() {
		if (getView() != null && getActivity() != null) {
			// Both lists are made visible first, and the favourites list is hidden again below
			// when the query returns nothing.
			favouriteListView.setVisibility(View.VISIBLE);
			recentListView.setVisibility(View.VISIBLE);
			favourites = RechargeQueries
					.listFavorites(page);
			if (favourites != null && favourites.size() > 0) {
				favEmptyText.setVisibility(View.GONE);
				favEmptySubText.setVisibility(View.GONE);
				favouriteListView.setVisibility(View.VISIBLE);
			} else {
				favEmptyText.setVisibility(View.VISIBLE);
				favEmptySubText.setVisibility(View.VISIBLE);
				favouriteListView.setVisibility(View.GONE);
			}
			// A new adapter and new listeners are attached on every refresh, so they always refer
			// to the list just loaded.
			favouriteAdapter = new FavouriteListAdapter(this,
					favourites, getActivity());
			favouriteListView.setMenuCreator(favouriteMenuCreator);
			favouriteListView.setAdapter(favouriteAdapter);
			favouriteListView.setOnMenuItemClickListener(new FavouriteMenuItemClickListener(this));
			favouriteListView.setOnItemClickListener(new FavouriteItemClickListener(this));
			// With a network, the recent list is filled only after the server request finishes,
			// through either its response or its error listener; without one, it is read straight
			// from the database.
			if (AppUtils.isNetworkAvailable(getActivity())) {
				// The page is captured now, so a reply that arrives after setPage has changed the
				// page still loads the page the request was made for.
				final int filteredPage = page;
				AppController appController = AppController.getInstance();

				String url = AppController.baseUrl + "getRechargeHistByUserId";
				Map<String, String> params = new HashMap<String, String>();
				// Only the user id is sent. The page is applied afterwards, when the reply is
				// saved and read back.
				params.put("userId", UserPrefs.getUserId());

				GsonRequest<OperatorListResponse> operatorsRequest = new GsonRequest<OperatorListResponse>(getActivity(), url,
						OperatorListResponse.class, params,
						new RecentHistoryResponseListener(this, filteredPage),
						new RecentHistoryErrorListener(this, filteredPage));
				appController.addToRequestQueue(getActivity(), operatorsRequest);
			} else {
				loadRecent(page);
			}
		}
	}

	/**
	 * Sets the page id that is used to look up the favourites and the recent
	 * transactions, and refreshes both lists.
	 * 
	 * @param page
	 *            the page id
	 */
	public final void setPage(int page) {
		this.page = page;
		refresh();
	}

	/**
	 * Dialog for naming a favourite and choosing an optional reminder. The OK and Cancel buttons
	 * are handled by SaveFavoriteClickListener and CancelClickListener, and each of them receives
	 * this fragment.
	 */
	public static final class FavoriteDialogFragment extends DialogFragment {
		CacheRecord favorite;
		RechargeEntry recentTransaction;
		FavouritesFragment owner;

		/**
		 * Stores the owner and sorts the passed object by type: a CacheRecord becomes favorite and
		 * a RechargeEntry becomes recentTransaction. Any other object, or null, leaves both fields
		 * null, so the name field starts empty.
		 */
		public static FavoriteDialogFragment create(FavouritesFragment owner, Object favourite) {
			FavoriteDialogFragment fragment = new FavoriteDialogFragment();
			fragment.owner = owner;
			if (favourite instanceof CacheRecord)
				fragment.favorite = (CacheRecord) favourite;
			if (favourite instanceof RechargeEntry)
				fragment.recentTransaction = (RechargeEntry) favourite;
			return fragment;
		}

		@Override
		public final Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			LayoutInflater inflater = getActivity().getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.dialog_save_favorite,
					null);
			TextView btnOk = (TextView) dialogView.findViewById(R.id.fav_btn_ok);
			TextView btnCancel = (TextView) dialogView
					.findViewById(R.id.fav_btn_cancel);
			CheckBox checkRemind = (CheckBox) dialogView
					.findViewById(R.id.remind_checkbox);
			// From Jelly Bean up to just before KitKat the checkbox gets 25dp of padding on every
			// side; on all other versions it gets 5dp.
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				checkRemind.setPadding(
						AppUtils.dpToPx(getActivity(), 25),
						AppUtils.dpToPx(getActivity(), 25),
						AppUtils.dpToPx(getActivity(), 25),
						AppUtils.dpToPx(getActivity(), 25));
			else
				checkRemind.setPadding(
						AppUtils.dpToPx(getActivity(), 5),
						AppUtils.dpToPx(getActivity(), 5),
						AppUtils.dpToPx(getActivity(), 5),
						AppUtils.dpToPx(getActivity(), 5));

			// Spinner
			final Spinner remindMeSpinner = (Spinner) dialogView
					.findViewById(R.id.remindme_type);
			ArrayAdapter<String> remindMeSpinnerAdapter = new ArrayAdapter<String>(
					getActivity(), R.layout.query_spinner_item,
					getResources().getStringArray(R.array.remind_array));
			remindMeSpinnerAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			remindMeSpinner.setAdapter(remindMeSpinnerAdapter);
			// Checking or unchecking the reminder box is reported, together with the spinner, to
			// SpinnerToggleListener.
			checkRemind.setOnCheckedChangeListener(new SpinnerToggleListener(this,
					remindMeSpinner));

			TextView textFavoriteName = (TextView) dialogView
					.findViewById(R.id.fav_text);

			final EditText editFavouriteName = (EditText) dialogView
					.findViewById(R.id.fav_edit_name);
			// Only an existing favourite fills in the name and sets the edit title. A recent
			// transaction leaves the name empty and the title as the layout defines it.
			if (favorite != null) {
				editFavouriteName.setText(favorite.getTitle());
				textFavoriteName.setText("Edit Favourite");
				// The reminder is restored only when the saved favourite has its flag set.
				// getReminderType() is used as the spinner position, so it must fall within the
				// remind_array range.
				if (favorite.isReminderEnabled()) {
					checkRemind.setChecked(true);
					remindMeSpinner.setSelection(favorite.getReminderType());
				}
			}

			// Places the cursor after any prefilled name, so typing continues at its end.
			editFavouriteName.setSelection(editFavouriteName.getText().length());
			// The OK listener is given the name field, checkbox and spinner views themselves
			// rather than copies of their current values.
			btnOk.setOnClickListener(new SaveFavoriteClickListener(this,editFavouriteName,checkRemind,remindMeSpinner));
			btnCancel.setOnClickListener(new CancelClickListener(this));
			builder.setView(dialogView);
			// Create the AlertDialog object and return it
			return builder.create();
		}
	}

	/**
	 * Removes the row from the list and updates the adapter at once, then asks the server to hide
	 * the transaction. The local database copy is deleted only when the server replies with result
	 * 1. On any other reply, or on an error, loadRecent rereads the database and the row comes
	 * back. The caller must pass an index that lies within recentTransactions.
	 */
	void removeRecentTransaction(final RechargeEntry entry,
			int selectedRecordIndex) {
		recentTransactions.remove(selectedRecordIndex);
		recentAdapter.notifyDataSetChanged();

		AppController appController = AppController.getInstance();

		String url = AppController.baseUrl + "hideRechargeTransaction";
		Map<String, String> params = new HashMap<String, String>();
		// Concatenating with an empty string turns the id into a string, because the params map
		// holds only strings.
		params.put("transactionId", "" + entry.getTransactionId());
		params.put("userId", UserPrefs.getUserId());

		GsonRequest<OperatorListResponse> operatorsRequest = new GsonRequest<OperatorListResponse>(getActivity(), url,
				OperatorListResponse.class, params, new HideTransactionListener(this, entry),
				new HideTransactionErrorListener(this));
		appController.addToRequestQueue(getActivity(), operatorsRequest);
	}

	/**
	 * Does the same work as the body of FavouriteItemClickListener: an analytics event for a
	 * CacheRecord, then the callback when one is set.
	 */
	private void onFavouriteSelected(Object selected) {
		if (selected instanceof CacheRecord) {
			ProductSelection es = new ProductSelection(
					AnalyticsEvent.SelectFavouriteRecharge, page,
					((CacheRecord) selected).getAmount());
			GaTracker.getInstance().sendEvent(getActivity(), es);
		}

		if (callback != null) {
			callback.onObjectSelected(selected);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.favourite_layout, container,
				false);
		return view;
	}

	/**
	 * The views are looked up before refresh because refresh, loadRecent and the height helpers
	 * read these fields without checking them for null.
	 */
	@Override
	public final void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recentHeaderLayout = (RelativeLayout) view.findViewById(R.id.list_recent_transaction_header);
		favouriteListView = (SwipeMenuListView) view.findViewById(R.id.fav_list_view);
		recentListView = (SwipeMenuListView) view.findViewById(R.id.recent_list_view);
		favEmptyText = (TextView) view.findViewById(R.id.fav_emptytext);
		recentEmptyText = view.findViewById(R.id.recent_transaction_emptytext);
		favEmptySubText = view.findViewById(R.id.fav_emptytext_sub);
		viewTreeObserver = recentListView.getViewTreeObserver();
		refresh();
	}

	/**
	 * Reads the recent transactions for the given page from the database and rebuilds the recent
	 * adapter and its listeners. The header is shown whether or not the list is empty; only the
	 * empty text changes. It ends with adjustListHeight because the favourites height cap depends
	 * on how many recent rows there are.
	 */
	final void loadRecent(final int filteredPage) {
		recentTransactions = RechargeQueries
				.listRecentByType(filteredPage);
		if (recentTransactions != null && recentTransactions.size() > 0) {
			recentHeaderLayout.setVisibility(View.VISIBLE);
			recentEmptyText.setVisibility(View.GONE);
		} else {
			recentHeaderLayout.setVisibility(View.VISIBLE);
			recentEmptyText.setVisibility(View.VISIBLE);
		}

		recentAdapter = new FavoriteAdapter(recentTransactions,
				getActivity());
		recentListView.setMenuCreator(recentMenuCreator);
		recentListView.setAdapter(recentAdapter);

		recentListView.setOnMenuItemClickListener(new RecentMenuItemClickListener(this));

		recentListView.setOnItemClickListener(new RecentItemClickListener(this));

		adjustListHeight();
	}

	/**
	 * Caps the favourites list height so the recent rows below it still fit on the screen, and
	 * returns early when the favourites list is hidden or empty. Example: a 1920px screen with a
	 * 168px action bar leaves 1920 - 336 = 1584px. With 100px rows, 20 favourites and 5 recent
	 * rows, the 25 rows need 2500px, which is over 1584, so the height becomes min(2000, 1584 -
	 * 500) = 1084px. With 10 favourites and 5 recent rows, 1500px fits and the layout is left
	 * unchanged.
	 */
	public final void adjustListHeight() {
		if (getView() != null && favouriteListView.getVisibility() != View.VISIBLE)
			return;
		if (getActivity() == null || favouriteAdapter == null
				|| favouriteAdapter.getCount() <= 0)
			return;
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenHeight = size.y;
		// Twice the action bar height is subtracted from the usable screen height.
		screenHeight -= getActionBarHeight() * 2;
		int totalHeight = 0;
		// Only the first row is measured, and every row is assumed to have its height.
		View item = favouriteAdapter.getView(0, null, favouriteListView);
		// Measuring with 0 for both specs means unspecified width and height, which gives the row
		// its natural size.
		item.measure(0, 0); // pre-measure
		int availabelListCount = getTotalCount();
		if (availabelListCount > 0)
			totalHeight = availabelListCount * (item.getMeasuredHeight());

		if (availabelListCount > 0 && totalHeight > screenHeight) {
			ViewGroup.LayoutParams params = favouriteListView.getLayoutParams();
			// The target covers the favourite rows only, whereas totalHeight above also counted
			// the recent rows; the recent rows' height is then taken off the screen budget.
			int targetHeight = (favouriteAdapter.getCount()) * (item.getMeasuredHeight());

			params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			int recentListCount = getRecentCount();
			params.height = Math.min(targetHeight, screenHeight
					- (item.getMeasuredHeight() * recentListCount));
			System.out.println("HEIGHT ====== >>>> " + params.height
					+ "  TARGET ===== >>> " + totalHeight + " DISPLAY ====>>> "
					+ screenHeight);
			favouriteListView.setLayoutParams(params);
		}
	}

	/**
	 * Resolves the theme's actionBarSize attribute to pixels. Returns 0 when there is no activity
	 * or the theme does not resolve that attribute.
	 */
	private int getActionBarHeight() {
		int actionBarHeight = 0;
		if ((getActivity()) != null) {

			TypedValue tv = new TypedValue();
			if (getActivity().getTheme().resolveAttribute(
					android.R.attr.actionBarSize, tv, true))
				actionBarHeight = TypedValue.complexToDimensionPixelSize(
						tv.data, getResources().getDisplayMetrics());
		}
		return actionBarHeight;
	}

	/**
	 * Counts the favourites only while their list is visible and non-empty, then adds the recent
	 * rows from getRecentCount.
	 */
	private int getTotalCount() {
		int totalCount = 0;
		if (getView() != null && favouriteListView.getVisibility() == View.VISIBLE
				&& favouriteAdapter != null && favouriteAdapter.getCount() > 0)
			totalCount += favouriteAdapter.getCount();

		totalCount += getRecentCount();
		return totalCount;
	}

	/**
	 * Returns 0 when there is no view or the recent list is not visible; otherwise returns the
	 * recent adapter's row count, or 0 if that adapter is missing.
	 */
	private int getRecentCount() {
		int recentListCount = 0;
		if (getView() == null || recentListView.getVisibility() != View.VISIBLE)
			return recentListCount;
		if (recentAdapter != null && recentAdapter.getCount() > 0)
			recentListCount = recentAdapter.getCount();
		return recentListCount;
	}

	/**
	 * Repeats the favourites half of refresh for the given category. It reads the database and
	 * rebuilds the adapter and listeners without touching the recent list.
	 */
	private void loadFavourites(final int category) {
		favourites = RechargeQueries.listFavorites(category);
		if (favourites != null && favourites.size() > 0) {
			favEmptyText.setVisibility(View.GONE);
			favEmptySubText.setVisibility(View.GONE);
			favouriteListView.setVisibility(View.VISIBLE);
		} else {
			favEmptyText.setVisibility(View.VISIBLE);
			favEmptySubText.setVisibility(View.VISIBLE);
			favouriteListView.setVisibility(View.GONE);
		}
		favouriteAdapter = new FavouriteListAdapter(this,
				favourites, getActivity());
		favouriteListView.setMenuCreator(favouriteMenuCreator);
		favouriteListView.setAdapter(favouriteAdapter);
		favouriteListView.setOnMenuItemClickListener(new FavouriteMenuItemClickListener(this));
		favouriteListView.setOnItemClickListener(new FavouriteItemClickListener(this));

	}

	/**
	 * Hides both lists, changing visibility only where it differs; it does nothing when there is
	 * no view.
	 */
	private void hideLists() {
		if (getView() == null)
			return;
		if (favouriteListView.getVisibility() != View.GONE)
			favouriteListView.setVisibility(View.GONE);
		if (recentListView.getVisibility() != View.GONE)
			recentListView.setVisibility(View.GONE);
	}

	/**
	 * Shows each list only if it already has an adapter, so a list that was never filled stays
	 * hidden.
	 */
	private void showLists() {
		if (getView() == null)
			return;
		if (favouriteListView.getAdapter() != null
				&& favouriteListView.getVisibility() != View.VISIBLE)
			favouriteListView.setVisibility(View.VISIBLE);
		if (recentListView.getAdapter() != null
				&& recentListView.getVisibility() != View.VISIBLE)
			recentListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the same server history request that refresh sends, but without the network check.
	 * Both of its listeners end in loadRecent for the captured page.
	 */
	private void loadRecentHistory(final int filteredPage) {
		AppController appController = AppController.getInstance();

		String url = AppController.baseUrl + "getRechargeHistByUserId";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", UserPrefs.getUserId());

		GsonRequest<OperatorListResponse> operatorsRequest = new GsonRequest<OperatorListResponse>(getActivity(), url,
				OperatorListResponse.class, params,
				new RecentHistoryResponseListener(this, filteredPage),
				new RecentHistoryErrorListener(this, filteredPage));
		appController.addToRequestQueue(getActivity(), operatorsRequest);

	}

	/**
	 * Converts density-independent pixels to whole pixels for this screen, dropping the fraction;
	 * for example, 25dp at density 1.5 gives 37.
	 */
	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
