/*
 * Shows a horizontally scrolling row of voucher cards for a recharge amount, preselects the first
 * few by amount range, and keeps the keys of the checked cards in selectedVouchers.
 * updateForAmount is the entry point, called from onViewCreated when newInstance supplied an
 * amount, and otherwise by the host. It either queues a network request, whose
 * OperatorSelectListener later calls hideLoading, or builds cards at once from the cached
 * AppState.voucherData. Every card checkbox reports to onCheckedChanged, which updates the key
 * list and the count label. Views must be bound in onViewCreated first, and the parent fragment
 * must be a RechargeFragment because several methods cast to it.
 */
package com.bravotra.recharge.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.devspark.robototextview.widget.RobotoCheckBox;
import com.devspark.robototextview.widget.RobotoTextView;
import com.google.gson.Gson;
import com.bravotra.recharge.R;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.AmountRange;
import com.bravotra.recharge.model.CashbackEvent;
import com.bravotra.recharge.model.JsonDataResponse;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.Voucher;
import com.bravotra.recharge.model.SupportResponse.SupportData.PromoOffer;
import com.bravotra.recharge.ui.base.RechargeFragment;
import com.bravotra.recharge.utils.AppState;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponFragment extends Fragment implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Starts checked and hidden. After the first load, its checked state decides whether later
	 * amounts refresh the cards.
	 */
	private CheckBox requireCouponCheck;
	/**
	 * Bound to the same view id as couponList, so its child count is the number of cards already
	 * added; "no children" is the test for building the cards.
	 */
	private LinearLayout couponContainer;
	private ImageLoader imageLoader;
	LinearLayout loadingView;
	private Activity activity;
	/**
	 * Stays false until the user touches a card's box. While it is false, selectCouponsForValue
	 * rebuilds the selection for each new amount.
	 */
	boolean dataLoaded = false;
	/**
	 * Set on the first non-empty amount; after that, cards refresh only while requireCouponCheck
	 * is checked.
	 */
	private boolean couponRequested = false;
	/**
	 * Cards at positions 0 through this index are preselected. It defaults to 0, so with no
	 * matching range the first card is still chosen.
	 */
	private int maxSelectIndex = 0;
	private HorizontalScrollView couponScroll;
	private LinearLayout couponList;
	private String amount;
	// This will hold coupon keys of all the selected coupons
	private List<String> selectedVouchers = new ArrayList<String>();
	private TextView pickUpText;
	private View parentView;
	private TextView promotionText;

	public interface CouponCallback {
		public void onChanged();
	}

	CouponCallback callback = new ParentRefreshCallback(this);

	/**
	 * Inflates one card and tags its checkbox with the voucher key so onCheckedChanged and
	 * collectSelectedTags can map the box back to a voucher. The listener is set before
	 * setChecked(true), so preselection immediately adds the key and sends a select event.
	 */
	private View createCouponView(Voucher v, boolean select) {
		View couponView = null;
		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();
		LayoutInflater inflater = LayoutInflater.from(activity);
		couponView = inflater.inflate(
				com.bravotra.recharge.R.layout.coupon_item, null);
		NetworkImageView imgUrl = (NetworkImageView) couponView
				.findViewById(com.bravotra.recharge.R.id.cpn_provider_image);

		RobotoCheckBox selector = (RobotoCheckBox) couponView
				.findViewById(com.bravotra.recharge.R.id.cpn_selector);
		selector.setTag(v.getVoucherKey());
		selector.setOnCheckedChangeListener(this);
		selector.setOnTouchListener(new TouchListener(this));
		if (select)
			selector.setChecked(true);

		TextView provName = (TextView) couponView
				.findViewById(com.bravotra.recharge.R.id.cpn_provider_name);
		TextView cashBack = (TextView) couponView
				.findViewById(com.bravotra.recharge.R.id.cpn_cashback);

		RobotoTextView shortDesc = (RobotoTextView) couponView
				.findViewById(R.id.coupon_desc_short);
		RobotoTextView fullDesc = (RobotoTextView) couponView
				.findViewById(R.id.coupon_desc_full);

		provName.setText(v.getBrandLabel().toUpperCase());

		shortDesc.setText(v.getDescriptionShort());
		imgUrl.setImageUrl(AppController.baseUrl + "public/images/vouchers/"
				+ v.getImgName(), imageLoader);

		// The voucher colour tints the name badge, the cashback badge and the short text; if
		// parsing the colour code throws, all three fall back to the fixed red.
		try {
			GradientDrawable drawable = (GradientDrawable) provName
					.getBackground();
			drawable.setColor(Color.parseColor(v.getColorCode()));
			provName.setBackgroundDrawable(drawable);

			GradientDrawable cashBackDrawable = (GradientDrawable) cashBack
					.getBackground();
			cashBackDrawable.setColor(Color.parseColor(v.getColorCode()));
			cashBack.setBackgroundDrawable(cashBackDrawable);

			shortDesc.setTextColor(Color.parseColor(v.getColorCode()));
		} catch (Exception e) {
			GradientDrawable drawable = (GradientDrawable) provName
					.getBackground();
			drawable.setColor(Color.rgb(235, 17, 17));
			provName.setBackgroundDrawable(drawable);

			GradientDrawable cashBackDrawable = (GradientDrawable) cashBack
					.getBackground();
			cashBackDrawable.setColor(Color.rgb(235, 17, 17));
			cashBack.setBackgroundDrawable(cashBackDrawable);

			shortDesc.setTextColor(Color.rgb(235, 17, 17));
		}
		fullDesc.setText(v.getDescriptionFull());
		String cashBackText = "";

		cashBackText = buildCashbackText(v);
		// The cashback badge is made visible only when there is text; otherwise it keeps the
		// layout's own visibility with empty text.
		if (!TextUtils.isEmpty(cashBackText)) {
			cashBack.setText(cashBackText);
			cashBack.setVisibility(View.VISIBLE);
		} else
			cashBack.setText("");

		couponView.setOnClickListener(new VoucherClickListener2(this, v,
				selector));
		return couponView;
	}

	public static CouponFragment newInstance(String amount) {
		CouponFragment sf = new CouponFragment();
		sf.amount = amount;
		return sf;
	}

	/**
	 * Campaign type 0 gives an empty string, so the card shows no cashback label; type 1 starts
	 * with "Get" and any other type with "Extra". Event amounts are summed, but a type 1 event
	 * counts only while the voucher's package is not installed. For example, events of 50 (type 0)
	 * and 30 (type 1) give "Get Rs.80 Zentra Money", or Rs.50 once the app is installed.
	 */
	private String buildCashbackText(Voucher v) {
		StringBuilder sb = new StringBuilder();
		int cashbackAmt;
		if (v.getCampaignType() != 0) {
			if (v.getCampaignType() == 1) {
				sb.append("Get ");
			} else {
				sb.append("Extra ");
			}

			int actualCashbackAmt = 0;
			for (int j = 0; j < v.getCashbackInfo().getEvents().size(); j++) {
				CashbackEvent ce = (CashbackEvent) v.getCashbackInfo().getEvents().get(j);
				cashbackAmt = ce.getCashbackAmount();
				// Cashback of type 1 is only counted when the voucher's app
				// is not installed yet
				if (ce.getType() != 1
						|| !AppUtils.isPackageInstalled(getActivity(),
								v.getPackageName())) {
					actualCashbackAmt += cashbackAmt;
				}
			}

			sb.append("Rs." + actualCashbackAmt + " Zentra Money");

		}
		return sb.toString();
	}

	/**
	 * Reselects cards for a new amount only while nothing is selected or the user has not touched
	 * a box yet, so manual picks survive amount changes. The loop runs to childCount inclusive;
	 * that last index returns null and is skipped. Each uncheck or check fires onCheckedChanged,
	 * which refills selectedVouchers. For example, with maxSelectIndex 1 and four cards, cards 0
	 * and 1 end up checked.
	 */
	private void selectCouponsForValue(double amount) {
		if (couponScroll != null) {
			if (selectedVouchers.size() <= 0 || !dataLoaded) {
				// Clear the selection and rebuild it
				selectedVouchers.clear();
				LinearLayout linearLayout = (LinearLayout) couponScroll
						.getChildAt(0);
				if (linearLayout != null) {
					// Calculate how many coupons to select for this amount
					updateMaxSelectIndex(String.valueOf(amount));
					// Select appropriate number of coupons
					for (int i = 0; i <= linearLayout.getChildCount(); i++) {
						FrameLayout layout = (FrameLayout) linearLayout
								.getChildAt(i);
						if (layout != null) {
							RobotoCheckBox checkButton = (RobotoCheckBox) layout
									.findViewById(com.bravotra.recharge.R.id.cpn_selector);
							// uncheck any selected coupon
							if (checkButton.isChecked()) {
								checkButton.setChecked(false);
							}
							// Select number of coupons by index
							if (i <= maxSelectIndex)
								checkButton.setChecked(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Does nothing once the fragment has no activity. The loading view is hidden even when the
	 * list is empty.
	 */
	private void displayCoupons(List<Voucher> coupons) {

		if (activity != null) {
			loadingView.setVisibility(View.GONE);
			if (coupons != null && (coupons == null || coupons.size() > 0)) {
				Log.v("CouponFragment", "IN DISPLAY COUPON");
				couponScroll.setVisibility(View.VISIBLE);
				couponContainer.setVisibility(View.VISIBLE);

				setPickUpVisible(true);
				for (int i = 0; i < coupons.size(); i++) {
					Voucher v = coupons.get(i);
					if (v != null) {
						Log.v("CouponFragment", "COUPON NUMBER " + i);
						// Each card is 70% of the display width; on a 1080-pixel-wide screen that
						// is 756 pixels.
						int size = (int) activity.getWindowManager()
								.getDefaultDisplay().getWidth() * 7 / 10;
						LinearLayout.LayoutParams couponParams = new LinearLayout.LayoutParams(
								size, LinearLayout.LayoutParams.WRAP_CONTENT);
						// Only the outer cards get a 20-pixel margin; a single card takes the i ==
						// 0 branch and so gets only the left margin.
						if (i == 0)
							couponParams.leftMargin = 20;
						else if (i == coupons.size() - 1) {
							couponParams.rightMargin = 20;
						}
						View couponView = createCouponView(v, i <= maxSelectIndex);
						Log.v("CouponFragment", "COUPON NUMBER " + i
								+ "View ====>"
								+ ((couponView != null) ? couponView
										: "VIEW NOT CREATED"));
						couponList.addView(couponView, couponParams);
					}
				}
			}
		}
	}

	private void setPickUpVisible(boolean show) {
		if (show)
			pickUpText.setVisibility(View.VISIBLE);
		else
			pickUpText.setVisibility(View.GONE);
	}

	/**
	 * The first range with min <= amount <= max wins, with both bounds inclusive. For example, a
	 * range of 100–299 with count 2 and amount "150" gives index 1, so two cards. An empty amount
	 * counts as 0. If no range matches, the previous index is kept; a count of 0 gives -1, so no
	 * card is preselected. A non-numeric amount makes parseDouble throw.
	 */
	final void updateMaxSelectIndex(String amount) {
		double pinCost = TextUtils.isEmpty(amount) ? 0 : Double
				.parseDouble(amount);
		if (AppState.voucherData != null) {
			if (AppState.voucherData.getPreSelectedCriteria() != null) {
				for (AmountRange range : AppState.voucherData.getPreSelectedCriteria()) {
					if (range != null) {
						if (range.getMinAmount() <= pinCost
								&& range.getMaxAmount() >= pinCost) {
							maxSelectIndex = range.getVoucherCount() - 1;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns 0 when there are no arguments or the value is empty.
	 */
	private double getValueFromArguments() {
		double d = 0;
		if (getArguments() != null) {
			String amt = getArguments().getString(
					"com.recharge.tencent.VALUE");
			if (!TextUtils.isEmpty(amt)) {
				d = Double.parseDouble(amt);
			}
		}
		return d;
	}

	/**
	 * The request is queued only when the network is available; otherwise nothing is shown or
	 * sent. The response goes to OperatorSelectListener along with the amount.
	 */
	private void fetchCoupons(String amount) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", UserPrefs.getUserId());
		GsonRequest<JsonDataResponse> jsonObjReq = new GsonRequest<JsonDataResponse>(
				getActivity(), AppController.baseUrl
						+ "getAllVouchersAndGoalsByUserId",
				JsonDataResponse.class, params,
				new OperatorSelectListener(this, amount),
				new ErrorLogListener(this));

		if (AppUtils.isNetworkAvailable(getActivity())) {
			loadingView.setVisibility(View.VISIBLE);
			couponScroll.setVisibility(View.GONE);
			couponContainer.setVisibility(View.GONE);
			setPickUpVisible(false);
			AppController.getInstance().addToRequestQueueWithTag(getActivity(),
					jsonObjReq, "getAllVouchersAndGoalsByUserId_req");
		}
	}
	
	/**
	 * Reads the promo JSON stored for new or existing users and picks the text for the recharge
	 * type (1 prepaid, 2 postpaid, 3 DTH, 4 data card). When nothing matches, the text is set to
	 * an empty string, which clears any earlier promo.
	 */
	void updatePromoText(){
		String promoStr="";
		int rechargeType=((RechargeFragment)getParentFragment()).getRechargeType();
		PromoOffer promoObj=null;
		if(UserPrefs.isNewUser()){
			Context context=AppController.getInstance().getApplicationContext();
			Gson gson=new Gson();
			String promoJson=context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).getString("promoNewUser", "");
			if(promoJson.length()>0){
				promoObj=gson.fromJson(promoJson, PromoOffer.class);
			}
		}
		else{
			Context context=AppController.getInstance().getApplicationContext();
			Gson gson=new Gson();
			String promoJson=context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).getString("promoExistingUser", "");
			if(promoJson.length()>0){
				promoObj=gson.fromJson(promoJson, PromoOffer.class);
			}
		}
		if(promoObj!=null){
			if(promoObj.getPrepaidPromo()!=null&&rechargeType==1){
				promoStr=promoObj.getPrepaidPromo();
			}
			else if(promoObj.getDthPromo()!=null&&rechargeType==3){
				promoStr=promoObj.getDthPromo();
			}
			else if(promoObj.getPostpaidPromo()!=null&&rechargeType==2){
				promoStr=promoObj.getPostpaidPromo();
			}
			else if(promoObj.getDatacardPromo()!=null&&rechargeType==4){
				promoStr=promoObj.getDatacardPromo();
			}
		}
		promotionText.setText(promoStr);
	}

	/**
	 * Takes one of three paths: no cards and no cached data means a network request; no cards but
	 * cached data means building the cards now; existing cards are reselected for the amount.
	 */
	private void loadCoupons(String amount) {
		if (couponContainer.getChildCount() <= 0) {
			selectedVouchers.clear();
			if (AppState.voucherData == null) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", UserPrefs.getUserId());
				GsonRequest<JsonDataResponse> jsonObjReq = new GsonRequest<JsonDataResponse>(
						getActivity(), AppController.baseUrl
								+ "getAllVouchersAndGoalsByUserId",
						JsonDataResponse.class, params,
						new OperatorSelectListener(this, amount),
						new ErrorLogListener(this));

				if (AppUtils.isNetworkAvailable(getActivity())) {
					loadingView.setVisibility(View.VISIBLE);
					couponScroll.setVisibility(View.GONE);
					couponContainer.setVisibility(View.GONE);
					setPickUpVisible(false);
					AppController.getInstance().addToRequestQueueWithTag(
							getActivity(), jsonObjReq,
							"getAllVouchersAndGoalsByUserId_req");
				}
			} else {
				updateMaxSelectIndex(amount);
				couponScroll.setVisibility(View.VISIBLE);
				couponContainer.setVisibility(View.VISIBLE);
				setPickUpVisible(true);
				displayCoupons(getCoupons());
			}
		} else {
			double d = TextUtils.isEmpty(amount) ? 0 : Double
					.parseDouble(amount);
			couponScroll.setVisibility(View.VISIBLE);
			couponContainer.setVisibility(View.VISIBLE);
			setPickUpVisible(true);
			selectCouponsForValue(d);
		}
	}

	/**
	 * Adds the key of each checked box, skipping duplicates; unchecked keys already in the list
	 * are not removed.
	 */
	private void collectSelectedTags() {
		LinearLayout linearLayout = (LinearLayout) couponScroll.getChildAt(0);
		if (linearLayout != null) {
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				FrameLayout layout = (FrameLayout) linearLayout.getChildAt(i);
				if (layout != null) {
					RobotoCheckBox checkButton = (RobotoCheckBox) layout
							.findViewById(com.bravotra.recharge.R.id.cpn_selector);
					if (checkButton.isChecked()) {
						String tag = (String) checkButton.getTag();
						if (!TextUtils.isEmpty(tag)
								&& !selectedVouchers.contains(tag))
							selectedVouchers.add(tag);
					}
				}
			}
		}
	}

	/**
	 * Returns an empty list when no voucher data is cached, so callers can take its size without a
	 * null check.
	 */
	private static List<Voucher> getCoupons() {
		List<Voucher> list = new ArrayList<Voucher>();
		if (AppState.voucherData != null) {
			if (AppState.voucherData.getVouchers() != null)
				list = AppState.voucherData.getVouchers();
		}
		return list;
	}

	/**
	 * Each uncheck fires onCheckedChanged, which removes the key and sends an unselect event.
	 */
	private void clearSelection() {
		LinearLayout linearLayout = (LinearLayout) couponScroll.getChildAt(0);
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			FrameLayout layout = (FrameLayout) linearLayout.getChildAt(i);
			RobotoCheckBox checkButton = (RobotoCheckBox) layout
					.findViewById(com.bravotra.recharge.R.id.cpn_selector);
			checkButton.setChecked(false);
		}
	}

	private static int getCouponCount() {
		return getCoupons().size();
	}

	/**
	 * The user touched a card's box, so selectCouponsForValue keeps their picks from now on.
	 */
	final void handleTouch() {
		dataLoaded = true;
	}

	/**
	 * Called by OperatorSelectListener when the voucher request ends, before it stores the list in
	 * AppState, so the cards are built once that response has been handled.
	 */
	final void hideLoading() {
		loadingView.setVisibility(View.GONE);
		// Posting defers building until the listener has stored the list in AppState. The
		// child-count check stops a second set of cards if they were already built.
		couponScroll.post(new Runnable() {
			@Override
			public void run() {
				if (couponContainer.getChildCount() <= 0)
					displayCoupons(getCoupons());
			}
		});
	}

	public final boolean isCouponRequired() {
		final boolean result = requireCouponCheck.isChecked();
		return result;
	}

	/**
	 * An empty selection returns a new list, so a caller adding to it does not change this
	 * fragment's state; otherwise the live list is returned.
	 */
	public final List<String> getSelectedVouchers() {
		if (selectedVouchers.size() <= 0) {
			return new ArrayList<String>();
		}
		return selectedVouchers;
	}

	/**
	 * Ignored until the view exists. An empty amount hides the cards and the checkbox. The first
	 * non-empty amount always loads the cards, and later ones only while the checkbox stays
	 * checked; when it is unchecked, the pick-up text is hidden and the label loses its count.
	 */
	public final void updateForAmount(String amount) {
		if (getView() == null || getActivity() == null) {
			return;
		}

		if (TextUtils.isEmpty(amount)) {
			requireCouponCheck.setVisibility(View.GONE);
			couponContainer.setVisibility(View.GONE);
			setPickUpVisible(false);

		} else {
			requireCouponCheck.setVisibility(View.VISIBLE);
			if (requireCouponCheck.isChecked() || !couponRequested) {
				couponRequested = true;
				setPickUpVisible(true);
				if (couponContainer.getChildCount() <= 0) {
					selectedVouchers.clear();
					if (AppState.voucherData == null) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("userId", UserPrefs.getUserId());
						GsonRequest<JsonDataResponse> jsonObjReq = new GsonRequest<JsonDataResponse>(
								getActivity(), AppController.baseUrl
										+ "getAllVouchersAndGoalsByUserId",
								JsonDataResponse.class, params,
								new OperatorSelectListener(this, amount),
								new ErrorLogListener(this));

						if (AppUtils.isNetworkAvailable(getActivity())) {
							loadingView.setVisibility(View.VISIBLE);
							couponScroll.setVisibility(View.GONE);
							couponContainer.setVisibility(View.GONE);
							setPickUpVisible(false);
							AppController.getInstance().addToRequestQueueWithTag(
									getActivity(), jsonObjReq,
									"getAllVouchersAndGoalsByUserId_req");
						}
					} else {
						updateMaxSelectIndex(amount);
						couponScroll.setVisibility(View.VISIBLE);
						couponContainer.setVisibility(View.VISIBLE);
						setPickUpVisible(true);
						displayCoupons(getCoupons());
					}
				} else {
					double d = TextUtils.isEmpty(amount) ? 0 : Double
							.parseDouble(amount);
					couponScroll.setVisibility(View.VISIBLE);
					couponContainer.setVisibility(View.VISIBLE);
					setPickUpVisible(true);
					selectCouponsForValue(d);
				}
			} else {
				if (!requireCouponCheck.isChecked()) {
					setPickUpVisible(false);
					requireCouponCheck.setText(getString(R.string.recharge_detail_reqCouponText));
				}
			}
		}
	}

	/**
	 * Replaces the key list rather than clearing it, so a list obtained earlier from
	 * getSelectedVouchers keeps its old keys. The card checkboxes themselves are left as they are.
	 */
	public final void reset() {
		if (requireCouponCheck != null) {
			requireCouponCheck.setChecked(true);
		}

		selectedVouchers = new ArrayList<String>();
	}

	/**
	 * Shared by every card checkbox; boxes without a key tag are ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton cb, boolean checked) {
		final String key = (String) cb.getTag();
		if (!TextUtils.isEmpty(key)) {
			if (checked) {

				// Tracking event for Select Vouchers
				ProductSelection modelSelectVouchers = new ProductSelection(
						AnalyticsEvent.SelectIndividualVouchers,
						((RechargeFragment) getParentFragment())
								.getRechargeType());
				// The select event is sent only when the key is newly added. The unselect event
				// below is sent on every uncheck.
				if (!selectedVouchers.contains(key)) {
					selectedVouchers.add(key);
					GaTracker tracker = GaTracker.getInstance();
					tracker.sendEvent(getActivity(), modelSelectVouchers);
				}
			} else {

				ProductSelection modelUnselectVouchers = new ProductSelection(
						AnalyticsEvent.UnselectVouchers,
						((RechargeFragment) getParentFragment())
								.getRechargeType());
				GaTracker tracker = GaTracker.getInstance();
				tracker.sendEvent(getActivity(), modelUnselectVouchers);

				selectedVouchers.remove(key);
			}
			// The label shows a count such as "(2 out of 5 selected)" unless nothing is selected
			// and coupons are not required.
			if (selectedVouchers.size() <= 0 && !requireCouponCheck.isChecked()) {
				requireCouponCheck.setText(getString(R.string.recharge_detail_reqCouponText));
			} else {
				requireCouponCheck.setText(getString(R.string.recharge_detail_reqCouponText)
						+ " ("
						+ selectedVouchers.size()
						+ " out of "
						+ getCoupons().size() + " selected)");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = AppController.getInstance().getImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.coupon_container_layout, container,
				false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the text follows whichever offer is stored at that moment.
		updatePromoText();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity = getActivity();
		requireCouponCheck = (CheckBox) view
				.findViewById(com.bravotra.recharge.R.id.recharge_cb_require_Coupon);
		couponContainer = (LinearLayout) view
				.findViewById(com.bravotra.recharge.R.id.coupon_container_fragment);
		requireCouponCheck.setChecked(true);
		requireCouponCheck.setVisibility(View.GONE);
		// Starts from the label without a count; onCheckedChanged appends the count later.
		requireCouponCheck.setText(getString(R.string.recharge_detail_reqCouponText));
		loadingView = (LinearLayout) view
				.findViewById(com.bravotra.recharge.R.id.progress_loading_coupon);
		couponList = (LinearLayout) view
				.findViewById(com.bravotra.recharge.R.id.coupon_container_fragment);
		couponScroll = (HorizontalScrollView) view
				.findViewById(com.bravotra.recharge.R.id.coupon_container_parent);
		// couponList is the same view as couponContainer, which displayCoupons later makes
		// visible.
		couponList.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		pickUpText = (TextView) view.findViewById(R.id.txtPickUp);
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.shakeanim);
		pickUpText.startAnimation(animation);
		parentView = view.findViewById(R.id.parentCoupan);
		setPickUpVisible(false);
		promotionText=(TextView)view.findViewById(R.id.txt_promotion);

		// Uses 25 dp padding on Jelly Bean up to but not including KitKat, and 5 dp on every other
		// version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			if (requireCouponCheck != null) {
				requireCouponCheck.setPadding(
						AppUtils.dpToPx(getActivity(), 25),
						AppUtils.dpToPx(getActivity(), 25),
						AppUtils.dpToPx(getActivity(), 25),
						AppUtils.dpToPx(getActivity(), 25));
			}
		} else {
			if (requireCouponCheck != null) {
				requireCouponCheck
						.setPadding(AppUtils.dpToPx(getActivity(), 5), AppUtils
								.dpToPx(getActivity(), 5), AppUtils.dpToPx(
								getActivity(), 5), AppUtils.dpToPx(
								getActivity(), 5));
			}
		}
		// An amount set through newInstance triggers the first load once the views are bound.
		if (!TextUtils.isEmpty(amount))
			updateForAmount(amount);
	}
}
