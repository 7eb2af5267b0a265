/*
 * Drives the DTH recharge form: the user picks an operator, types a subscriber id and an amount,
 * and proceeds either to a summary screen or to a fast-forward recharge. A saved record passed to
 * newInstance is stored in the arguments and applied by fillFrom in onViewCreated. Every amount
 * edit passes through afterTextChanged, which refreshes the fast-forward view and the child
 * CouponFragment and creates that fragment on first need. Viewing plans needs an operator; without
 * one, the awaitingPlans flag defers opening ViewPlanActivity until onRechargeResult supplies one,
 * and the chosen plan's amount comes back through onActivityResult.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.devspark.robototextview.widget.RobotoEditText;
import com.bravotra.recharge.R;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.model.PlanCategoryResponse;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.RechargeEntry;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.model.SavedCount;
import com.bravotra.recharge.model.SavedLabel;
import com.bravotra.recharge.ui.activity.RechargeSummary;
import com.bravotra.recharge.ui.activity.ViewPlanActivity;
import com.bravotra.recharge.ui.base.RechargeFragment;
import com.bravotra.recharge.ui.fragments.CouponFragment;
import com.bravotra.recharge.ui.fragments.OperatorListFragment;
import com.bravotra.recharge.utils.AppState;

/**
 * Service type 2 appears in several places: getRechargeType, the order's service type, the plans
 * analytics event and the last slot of the plans screen extras.
 */
public final class DthRechargeFragment extends RechargeFragment implements TextWatcher,
		View.OnClickListener
{
	/**
	 * Operator chosen from the list or rebuilt by fillFrom; it is null before that and again after
	 * resetFields, and both proceedToRecharge and viewPlans branch on it.
	 */
	private SavedCount operator;

	/**
	 * Inflated layout, kept so that getRootView can return it.
	 */
	View rootView;

	/**
	 * Package-visible so that SetAmountRunnable can write a chosen plan's amount into it.
	 */
	RobotoEditText amountField;

	/**
	 * Subscriber id field; onRechargeResult sets its maximum length per operator.
	 */
	private RobotoEditText idField;

	private RobotoEditText operatorField;

	/**
	 * Set when view plans is pressed before an operator exists, so that the next operator result
	 * opens the plans screen and then clears the flag.
	 */
	private boolean awaitingPlans;

	/**
	 * Overlay found in onViewCreated; it is null before the view exists and shown only while fast
	 * forward is enabled.
	 */
	private View behindView;

	/**
	 * Child coupon fragment created by putSubscriberParam; it stays null until then, so every
	 * caller checks it first.
	 */
	private CouponFragment couponFragment;

	private void bindViews(View aRootView)
	{
		amountField = (RobotoEditText) aRootView
				.findViewById(R.id.recharge_dth_amount);
		// The amount passes the shared amount filter and is capped at four characters.
		amountField.setFilters(new InputFilter[] { AppState.amountFilter,
				new InputFilter.LengthFilter(4) });

		operatorField = (RobotoEditText) aRootView
				.findViewById(R.id.recharge_dth_operator);
		idField = (RobotoEditText) aRootView.findViewById(R.id.recharge_dth_id);
		aRootView.findViewById(R.id.txt_ProceedToRecharge).setOnClickListener(
				this);
		// The selector background is applied only on Lollipop and later; older versions keep the
		// layout's own background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			aRootView.findViewById(R.id.txt_ProceedToRecharge).setBackground(
					getResources()
							.getDrawable(R.drawable.button_selector));

		}
		aRootView.findViewById(R.id.txt_view_plans_dth).setOnClickListener(
				this);
		// With this fragment as watcher, every amount change, including programmatic setText
		// calls, reaches afterTextChanged.
		amountField.addTextChangedListener(this);
		operatorField.setOnClickListener(this);
	}

	/**
	 * Only the four record types that fillFrom can prefill from are stored. Any other
	 * object leaves an empty bundle, and a null object sets no arguments at all.
	 */
	public static DthRechargeFragment newInstance(Object aObject)
	{
		DthRechargeFragment lRechargeFragment = new DthRechargeFragment();
		Bundle lArguments = new Bundle();
		if (null != aObject) {
			if (aObject instanceof RechargeRecord) {
				lArguments.putSerializable("data", (RechargeRecord) aObject);
			} else if (aObject instanceof RechargeEntry) {
				lArguments.putSerializable("data", (RechargeEntry) aObject);
			} else if (aObject instanceof CacheRecord) {
				lArguments.putSerializable("data", (CacheRecord) aObject);
			} else if (aObject instanceof RechargeOrder) {
				lArguments.putSerializable("data", (RechargeOrder) aObject);
			}
			lRechargeFragment.setArguments(lArguments);
		}

		return lRechargeFragment;

	}

	/**
	 * Creates the coupon fragment for the current amount and adds it to the coupon container. It
	 * is called from onActivityCreated or from the first amount edit, whichever comes first. Both
	 * callers check for null, so only one is added.
	 */
	private void putSubscriberParam()
	{
		couponFragment = CouponFragment
				.newInstance(getFastForwardAmount());

		FragmentTransaction lFragmentTransaction = getChildFragmentManager().beginTransaction();
		lFragmentTransaction
				.add(R.id.coupon_container_recharge, couponFragment);
		lFragmentTransaction.commit();
	}

	/**
	 * Checks the operator, the subscriber id and the amount in that order and toasts the first
	 * failure. Otherwise it builds a RechargeOrder and either starts a fast-forward recharge or
	 * opens RechargeSummary.
	 */
	private void proceedToRecharge()
	{

		android.content.Intent lIntent;
		String lDTHAmount = amountField.getText().toString().trim();
		String lDTHId = idField.getText().toString().trim();
		// -1 means no error; any other value is a string resource id.
		int lErrorId = -1;
		// The generic message appears only when the operator, amount and id are all missing; a
		// missing operator alone gets the operator message.
		if (null == operator
				&& (TextUtils.isEmpty(lDTHAmount) && TextUtils
						.isEmpty(lDTHId))) {
			showToast("All fields are mandatory");
		} else if (null == operator) {
			showToast(getString(R.string.dth_operator_error));
		} else if ((lErrorId = validateDthId(operator.getOperatorCode(), lDTHId)) != -1) {
			showToast(getString(lErrorId));
		} else {
			String lOperatorName = operator.getOperatorCode();
			int lMinAmount = 0;
			int lMaxAmount = 0;
			if (!TextUtils.isEmpty(lDTHAmount) && !TextUtils
					.isEmpty(lOperatorName))
			{

				// Each test also assigns its message id to lErrorId, and resource ids are
				// positive, so only the name test decides. The first matching name wins. For
				// example, a code containing "dish" gives the range 10 to 9999, so an amount of 5
				// keeps the dish message and shows it.
				if ((lOperatorName.toLowerCase().contains("videocon"))
						&& ((lErrorId = R.string.error_videocon_dth_min_amount) > 0))
				{
					lMinAmount = 100;
					lMaxAmount = 9999;
				} else if ((lOperatorName.toLowerCase().contains("airtel"))
						&& ((lErrorId = R.string.error_airtel_dth_min_amount) > 0))
				{
					lMinAmount = 100;
					lMaxAmount = 9999;
				} else if ((lOperatorName.toLowerCase().contains("dish"))
						&& ((lErrorId = R.string.error_dish_dth_min_amount) > 0))
				{
					lMinAmount = 10;
					lMaxAmount = 9999;
				} else if ((lOperatorName.toLowerCase().contains("big"))
						&& ((lErrorId = R.string.error_big_dth_min_amount) > 0))
				{
					lMinAmount = 50;
					lMaxAmount = 9999;
				} else if ((lOperatorName.toLowerCase().contains("sun"))
						&& ((lErrorId = R.string.error_sun_dth_min_amount) > 0))
				{
					lMinAmount = 8;
					lMaxAmount = 3100;
				} else if ((lOperatorName.toLowerCase().contains("tata"))
						&& ((lErrorId = R.string.error_tata_dth_min_amount) > 0))
				{
					lMinAmount = 50;
					lMaxAmount = 9999;
				}

				boolean lValidAmount = false;
				// Both bounds stay 0 when no name matched, which leads to the generic amount
				// error.
				if (lMinAmount > 0 && lMaxAmount > 0) {
					// The typed value is compared inclusively against the bounds; for example, the
					// sun range of 8 to 3100 accepts 3100 and rejects 3200.
					double lParsedDouble = Double.parseDouble(lDTHAmount);
					if (lParsedDouble >= lMinAmount
							&& lParsedDouble <= lMaxAmount)
					{
						lValidAmount = true;
					}
				} else {
					// unknown operator: no valid amount range
					lErrorId = R.string.dth_amount_error;
				}

				// An amount inside the range clears the operator-specific message set during
				// matching.
				if (lValidAmount) {
					lErrorId = -1;
				}
			} else {
				// An empty amount or an empty operator code gets the generic amount error.
				lErrorId = R.string.dth_amount_error;
			}

			if (lErrorId != -1) {
				showToast(getString(lErrorId));
			} else {

				// The order carries service type 2 and the amount as an integer; coupon settings
				// are added only when the coupon fragment exists.
				RechargeOrder orderRequest = new RechargeOrder();
				orderRequest.setOperatorCode(lDTHId);
				orderRequest.setRechargeNumber(operator.getOperatorCode());
				orderRequest.setOperator(operator.getOperatorCode());
				orderRequest.setSubscriber(operator.getOperatorName());
				orderRequest.setAmount(Integer.parseInt(getFastForwardAmount()));
				orderRequest.setServiceType(2);
				if (couponFragment != null) {
					orderRequest.setAutoRenew(couponFragment
							.isCouponRequired());
					orderRequest.setPaymentOptions(couponFragment
							.getSelectedVouchers());
				}
				trackPurchase(orderRequest, "DTH");
				lIntent = new android.content.Intent(getActivity(),
						RechargeSummary.class);
				lIntent.putExtra("com.bravotra.recharge.SUMMARY", true);
				lIntent.putExtra("com.bravotra.recharge.DATAS", orderRequest);

				// Only the path without fast forward starts the summary intent; fast forward hands
				// the order to startRecharge instead.
				if (isFastForwardApplicable()) {
					startRecharge(orderRequest);
				} else {
					startActivity(lIntent);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		}

	}

	/**
	 * Pushes the operator list onto the home container's back stack; the choice comes back through
	 * onRechargeResult.
	 */
	private void pickOperator() {
		addFragmentToBackStack(
				OperatorListFragment.newInstance(1, 2),

				getActivity(), "Operator", R.id.container_home);
	}

	/**
	 * With an operator, logs the plans event and opens the plans screen straight away. Without
	 * one, it records the request and asks for an operator first.
	 */
	private void viewPlans() {
		if (operator != null) {
			ProductSelection lSelection = new ProductSelection(
					AnalyticsEvent.ViewPlans,
					2);
			GaTracker.getInstance().sendEvent(getActivity(), lSelection);
			((DthRechargeFragment) this).initViews();
		} else {
			this.awaitingPlans = true;
			pickOperator();
		}

	}

	/**
	 * Ignores a null operator. Otherwise it stores the operator, shows its name, limits the
	 * subscriber id length by operator code, and opens plans if they were requested before an
	 * operator existed.
	 */
	@Override
	public final void onRechargeResult(SavedCount aOperator,
			SavedLabel aDataItem)
	{
		if (aOperator != null) {
			int lMaxCharLength = 0;
			operator = aOperator;
			operatorField.setText(operator.getOperatorName());
			RobotoEditText lTmp = idField;
			// The default of 10 covers airtel, tata and videocon. Dish allows 11, big or sun 12,
			// any other code 15, and an empty code 15. For example, a code containing "sun" gets
			// 12, while one containing both "airtel" and "dish" gets 10 because airtel is checked
			// first.
			lMaxCharLength = 10;
			String pOpeartor = aOperator.getOperatorCode();

			// subscriber id length depends on the operator
			if (!TextUtils.isEmpty(pOpeartor)) {
				if (!pOpeartor.toLowerCase().contains("airtel") && !pOpeartor.toLowerCase().contains("tata")) {
					if (pOpeartor.toLowerCase().contains("dish")) {
						lMaxCharLength = 11;
					} else if (pOpeartor.toLowerCase().contains("big") || pOpeartor.toLowerCase().contains("sun")) {
						lMaxCharLength = 12;
					} else if (!pOpeartor.toLowerCase().contains("videocon")) {
						lMaxCharLength = 15;
					}
				}
			} else {
				lMaxCharLength = 15;
			}
			// setFilters replaces any filters already on the id field rather than adding to them.
			lTmp.setFilters(new InputFilter[]{  new InputFilter.LengthFilter(lMaxCharLength)});
			if (awaitingPlans) {
				awaitingPlans = false;
				if (aOperator != null) {
					initViews();
				}
			}
		}

	}

	/**
	 * Rebuilds the operator from one of four record types and fills the id, amount and operator
	 * name; any other type, or null, changes nothing. Setting the amount fires afterTextChanged.
	 * An exception is only printed, so fields written before it stay filled.
	 */
	@Override
	public final void fillFrom(Object aDatas) {
		if (null != aDatas) {
			try {
				if (aDatas instanceof RechargeOrder) {
					// The operator code comes from the recharge number and the name from the
					// subscriber, the same fields in which proceedToRecharge stores them.
					RechargeOrder lRechargeData = (RechargeOrder) aDatas;
					operator = new SavedCount();
					operator.setOperatorCode(lRechargeData.getRechargeNumber());
					operator.setOperatorName(lRechargeData.getSubscriber());
					operator.setTypeOne();
					idField.setText(lRechargeData.getDisplayName());
					amountField.setText(new StringBuilder().append(
							lRechargeData.getAmount()).toString());
					operatorField.setText(lRechargeData.getSubscriber());

				} else if (aDatas instanceof RechargeRecord) {
					RechargeRecord lRecord = (RechargeRecord) aDatas;
					operator = new SavedCount();
					operator.setOperatorCode(lRecord.getOperator());
					operator.setOperatorName(lRecord.getOperatorName());
					operator.setTypeOne();
					idField.setText(lRecord.getDisplayNumber());
					amountField.setText(new StringBuilder().append(
							lRecord.getAmount()).toString());
					operatorField.setText(lRecord.getOperatorName());
				} else if (aDatas instanceof CacheRecord) {
					CacheRecord lRecord = (CacheRecord) aDatas;
					showToast("Filliing your favourite(" + lRecord.getTitle()
							+ ")");
					operator = new SavedCount();
					operator.setOperatorCode(lRecord.getOperatorCode());
					operator.setOperatorName(lRecord.getOperatorName());
					operator.setTypeOne();
					idField.setText(lRecord.getMobileNo());
					amountField.setText(new StringBuilder().append(
							lRecord.getAmount()).toString());
					operatorField.setText(lRecord.getOperatorName());
				} else if (aDatas instanceof RechargeEntry) {
					RechargeEntry lRecord = (RechargeEntry) aDatas;
					showToast("Filling recent transaction");
					operator = new SavedCount();
					operator.setOperatorCode(lRecord.getOperatorCode());
					operator.setOperatorName(lRecord.getOperatorName());
					operator.setTypeOne();
					idField.setText(lRecord.getMobileNo());
					amountField.setText(new StringBuilder().append(
							lRecord.getAmount()).toString());
					operatorField.setText(lRecord.getOperatorName());
				}
			} catch (Exception lException) {
				lException.printStackTrace();
			}
		}
	}

	@Override
	protected final void onConnectivityChanged(boolean aState)
	{

	}

	/**
	 * Creates the coupon fragment on the first change if onActivityCreated has not done so yet;
	 * otherwise passes the new amount to it.
	 */
	@Override
	public final void afterTextChanged(Editable aS)
	{
		updateFastForwardView();
		if (couponFragment != null) {
			couponFragment
					.updateForAmount(getFastForwardAmount());
		} else {
			putSubscriberParam();
		}

	}

	/**
	 * Opens ViewPlanActivity with a four-slot array: the operator code or null, an empty slot, the
	 * amount as an int and the service type "2". An empty amount sends 0, while "299" sends 299.
	 */
	@Override
	public final void initViews()
	{

		int lAmount = 0;

		String lAmountStr = getFastForwardAmount();
		// operator, empty slot, amount and service type for the plans screen
		Object[] lObjectData = new Object[4];
		if (operator != null) {
			lObjectData[0] = operator.getOperatorCode();
		}
		lObjectData[1] = null;

		if (null != lAmountStr && lAmountStr.length() > 0) {
			lAmount = Integer.parseInt(lAmountStr);
		}

		lObjectData[2] = lAmount;
		lObjectData[3] = String.valueOf(2);

		android.content.Intent lIntent = new android.content.Intent(
				getActivity(), ViewPlanActivity.class);
		lIntent.putExtra("WEBVIEW_DATA", lObjectData);
		// Started through the parent fragment with request code 1, which onActivityResult checks.
		getParentFragment().startActivityForResult(lIntent, 1);

	}

	@Override
	public final void beforeTextChanged(CharSequence aS, int aStart, int aCount,
			int aAfter)
	{
	}

	/**
	 * Shows the behind view while fast forward is enabled and hides it otherwise; before
	 * onViewCreated there is no view and nothing happens.
	 */
	@Override
	public final void setFastForwardEnabled(boolean aValue) {
		if (this.behindView != null) {
			if (aValue) {
				this.behindView.setVisibility(View.VISIBLE);
			} else {
				this.behindView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final String getOperatorCode()
	{
		return "DTH";
	}

	/**
	 * Clearing the amount fires afterTextChanged before the coupon fragment is reset.
	 */
	@Override
	public final void resetFields()
	{
		operator = null;
		idField.setText("");
		operatorField.setText("");
		amountField.setText("");
		if (couponFragment != null) {
			couponFragment.reset();
		}
	}

	/**
	 * Returns the trimmed amount text, empty when blank; the coupon fragment, the order and the
	 * plans screen all read the amount from here.
	 */
	@Override
	public final String getFastForwardAmount()
	{
		String lAmount = amountField.getText().toString().trim();
		return lAmount;
	}

	@Override
	public final int getRechargeType()
	{
		return 2;
	}

	@Override
	public final View getRootView() {
		return this.rootView;
	}

	/**
	 * Adds the coupon fragment only if a prefill's amount edit has not already created it.
	 */
	@Override
	public final void onActivityCreated(Bundle aSavedInstanceState)
	{
		super.onActivityCreated(aSavedInstanceState);
		if (couponFragment == null) {
			putSubscriberParam();
		}
	}

	/**
	 * Handles only request 1 returning result code 1. The plan's amount is written 100 ms later
	 * through SetAmountRunnable, and a missing plan leaves the amount unchanged.
	 */
	@Override
	public final void onActivityResult(int aRequestCode, int aResultCode,
			android.content.Intent aData) {
		super.onActivityResult(aRequestCode, aResultCode, aData);

		if (aRequestCode == 1
				&& aResultCode == 1)
		{

			// A plan result ends any pending plans request.
			if (awaitingPlans) {
				awaitingPlans = false;
			}
			PlanCategoryResponse.PlanCategory.Plan lPlanItem = (PlanCategoryResponse.PlanCategory.Plan) aData
					.getSerializableExtra("PLAN_DATA");
			aData.getStringExtra("PLAN_CATEGORY");

			if (lPlanItem != null) {
				amountField
						.postDelayed(
								new SetAmountRunnable(this,
										lPlanItem), 100L);

			}
		}
	}

	@Override
	public final void onClick(View aView)
	{
		switch (aView.getId()) {
		case R.id.txt_ProceedToRecharge:
			proceedToRecharge();
			break;
		case R.id.recharge_dth_operator:
			pickOperator();
			break;
		case R.id.txt_view_plans_dth:
			viewPlans();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onCreate(Bundle aSavedInstanceState)
	{
		super.onCreate(aSavedInstanceState);
		GaTracker.getInstance().sendScreenView(getActivity(),
				AnalyticsScreen.DTH.screenName);
	}

	@Override
	public final View onCreateView(LayoutInflater aInflater,
			ViewGroup aContainer, Bundle aSavedInstanceState)
	{

		rootView = aInflater.inflate(
				R.layout.fragment_dth_recharge, aContainer, false);
		bindViews(rootView);
		return rootView;
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		showActionBarMessage("DTH");
	}

	@Override
	public final void onTextChanged(CharSequence aS, int aStart, int aBefore,
			int aCount)
	{
	}

	/**
	 * Prefill runs here, after onCreateView has bound the fields it writes to. The behind view's
	 * touch listener then collapses the parent panel.
	 */
	@Override
	public final void onViewCreated(View aView, Bundle aSavedInstanceState) {
		super.onViewCreated(aView, aSavedInstanceState);
		if (getArguments() != null
				&& getArguments().getSerializable("data") != null) {
			fillFrom(getArguments().getSerializable("data"));

		}
		behindView = aView.findViewById(R.id.behind_view);
		behindView.setOnTouchListener(new BehindViewTouchListener(this));
	}
}
