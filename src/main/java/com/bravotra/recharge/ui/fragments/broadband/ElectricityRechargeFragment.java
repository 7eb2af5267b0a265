/*
 * Form for paying an electricity bill, made of an operator, a consumer id and an amount. The
 * operator comes from OperatorListFragment through onRechargeResult, or from a record given to
 * newInstance and applied by fillFrom in onViewCreated. Every amount edit passes through
 * afterTextChanged, which creates the child CouponFragment once and then hands it each new amount.
 * proceedToRecharge checks the fields and opens a PaymentSummaryFragment with a RechargeOrder of
 * service type 5. initViews opens ViewPlanActivity, and the chosen plan's amount comes back
 * through onActivityResult into the amount field.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.devspark.robototextview.widget.RobotoEditText;
import com.bravotra.recharge.R;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.model.PlanCategoryResponse.PlanCategory.Plan;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.RechargeEntry;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.model.SavedCount;
import com.bravotra.recharge.model.SavedLabel;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.ui.activity.ViewPlanActivity;
import com.bravotra.recharge.ui.base.RechargeFragment;
import com.bravotra.recharge.ui.fragments.CouponFragment;
import com.bravotra.recharge.ui.fragments.OperatorListFragment;
import com.bravotra.recharge.ui.fragments.PaymentSummaryFragment;

/**
 * The Class ElectricityRechargeFragment.
 */
public final class ElectricityRechargeFragment extends RechargeFragment implements
TextWatcher, View.OnClickListener {

	/** The amount. */
	private RobotoEditText amountField;

	/** The operator. */
	private RobotoEditText operatorField;

	/** The id. */
	private RobotoEditText idField;
	/**
	 * Selected operator. It is null until the operator list reports a pick through
	 * onRechargeResult or fillFrom fills the form, and again after resetFields.
	 */
	private SavedCount operator;

	/**
	 * Layer over the form whose touches collapse the parent panel. It is looked up in
	 * onViewCreated, so it is null before the view exists and setFastForwardEnabled needs the view
	 * first.
	 */
	private View behindView;
	/**
	 * Child coupon fragment, null until the first amount edit creates it. proceedToRecharge reads
	 * the coupon choice and vouchers only when it exists.
	 */
	private CouponFragment fragment;
	
	/** Set when the plans should open once an operator has been picked. */
	private boolean raiseRequest;

	/**
	 * Called from onCreateView, so every field is bound before onViewCreated runs fillFrom. Clicks
	 * on the proceed, operator and view-plans views all go to onClick.
	 */
	private void bindViews(final View v) {

		amountField = (RobotoEditText) v
				.findViewById(R.id.recharge_electricity_amount);

		operatorField = (RobotoEditText) v
				.findViewById(R.id.recharge_electricity_operator);

		idField = (RobotoEditText) v
				.findViewById(R.id.recharge_electricity_id);

		final View lowerLayer = v.findViewById(R.id.txt_ProceedToRecharge);
		
		lowerLayer.setOnClickListener(this);
		// The selector background is only applied from Lollipop up. On older devices the
		// layout's own background stays.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			lowerLayer.setBackground(getResources().getDrawable(R.drawable.button_selector));
		}
		
		// Registered before fillFrom runs, so a prefilled amount also passes through
		// afterTextChanged and creates the coupon fragment.
		amountField.addTextChangedListener(this);
		operatorField.setOnClickListener(this);
		// The view-plans button starts hidden but still gets the click listener, so viewPlans runs
		// whenever it is shown and tapped.
		v.findViewById(R.id.txt_view_plans_electricity).setVisibility(View.GONE);
		v.findViewById(R.id.txt_view_plans_electricity).setOnClickListener(this);
	}

	/**
	 * New instance.
	 * 
	 * @param data
	 *            the data
	 * @return the electricity recharge fragment
	 */
	public static ElectricityRechargeFragment newInstance(final Object data) {
		// Only a RechargeRecord, RechargeEntry, CacheRecord or RechargeOrder is stored under
		// "data". Another non-null type still sets an empty Bundle, and null sets no arguments; in
		// both cases onViewCreated fills nothing.
		final ElectricityRechargeFragment fragment = new ElectricityRechargeFragment();
		final Bundle args = new Bundle();
		if (null != data) {

			if (data instanceof RechargeRecord) {
				args.putSerializable("data",
						(RechargeRecord) data);
			} else if (data instanceof RechargeEntry) {
				args.putSerializable("data",
						(RechargeEntry) data);
			} else if (data instanceof CacheRecord) {
				args.putSerializable("data",
						(CacheRecord) data);
			} else if (data instanceof RechargeOrder) {
				args.putSerializable("data",
						(RechargeOrder) data);
			}
			fragment.setArguments(args);
		}
		return fragment;
	}

	
	/**
	 * Creates a CouponFragment for the current amount and adds it to the coupon container, the
	 * same steps as the first branch of afterTextChanged.
	 */
	private void putSubscriberParam() {
		
		fragment = CouponFragment.newInstance(getFastForwardAmount());
		final FragmentManager manager = getChildFragmentManager();
		final FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.coupon_container_recharge, fragment);
		transaction.commit();
		
	}
	
	@Override
	protected void onConnectivityChanged(final boolean isConnected) {
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The fields were bound in onCreateView, so the setText calls in fillFrom already reach
		// the text watcher.
		if (getArguments() != null && getArguments().getSerializable("data") != null)
			fillFrom(getArguments().getSerializable("data"));
		behindView = view.findViewById(R.id.behind_view);
		behindView.setOnTouchListener(new ElectricityBehindViewListener(ElectricityRechargeFragment.this));
		
	}

	private void proceedToRecharge() {
		final String amount = amountField.getText().toString().trim();
		final String id = idField.getText().toString().trim();
		// Checks run in order and only the first problem is shown. With nothing entered the
		// generic message appears. With an operator chosen but id and amount both empty, the id
		// error is shown.
		if  (null == operator
				&& TextUtils.isEmpty(amount) && TextUtils.isEmpty(id)) {

			showToast("All fields are mandatory");

		} else if (null == operator ) {
			showToast(getString(R.string.dth_operator_error));
		} else if (TextUtils.isEmpty(id)) {
			showToast(getString(R.string.dth_id_error));
		} else if (TextUtils.isEmpty(amount)) {
			showToast(getString(R.string.dth_amount_error));
		} else {

			final RechargeOrder order = new RechargeOrder();
			order.setOperatorCode(id);
			order.setRechargeNumber(operator.getOperatorCode());
			order.setOperator(operator.getOperatorCode());
			order.setSubscriber(operator.getOperatorName());
			// The amount is known to be non-empty here. It must still be plain digits within int
			// range, since "12.5" or "abc" makes parseInt throw NumberFormatException.
			order.setAmount(Integer.parseInt(getFastForwardAmount()));
			// Service type 5 is the same value getRechargeType returns for this form.
			order.setServiceType(5);
			// Without a coupon fragment, auto-renew and payment options are never set on the
			// order.
			if(null != fragment) {
				order.setAutoRenew(fragment.isCouponRequired());
				order.setPaymentOptions(fragment.getSelectedVouchers());
				}
			// Opens the payment summary for the built order in container_home, under the
			// review-and-pay title.
			addFragmentToBackStack(
					PaymentSummaryFragment.newInstance(order),
					getActivity(),
					getString(R.string.ps_review_pay), R.id.container_home);
		}
	}

	private void openOperatorList() {
		// Opens the operator list with type 5, the same value used as this form's service type.
		addFragmentToBackStack(
				OperatorListFragment.newInstance(1,
						5), getActivity(),
						"Operator", R.id.container_home);
	}

	private void viewPlans() {
		// With an operator known, log the event and open plans at once. Otherwise remember the
		// request, so onRechargeResult can open plans after the pick.
		if (null != operator) {
			GaTracker.getInstance().sendEvent(getActivity(),
					new ProductSelection(AnalyticsEvent.ViewPlans,
							5));
			initViews();
		} else {
			raiseRequest = true;
			openOperatorList();
		}

	}

	@Override
	public void onRechargeResult(final SavedCount operator, final SavedLabel op) {

		// A null operator changes nothing and leaves raiseRequest set for a later pick.
		if (null != operator) {

			this.operator = operator;
			operatorField.setText(this.operator.getOperatorName());
			
			// A pending plans request is used only once: the flag is cleared even when op is null
			// and no plans open.
			if(raiseRequest) {
				raiseRequest = false;
				if(null != operator && null != op) {
					initViews();
				}
				
			}
		}
	}

	/** Keeps the operator of a prefilled record as the selected one and shows its name. */
	private void selectOperator(final String code, final String name) {
		operator = new SavedCount();
		operator.setOperatorCode(code);
		operator.setOperatorName(name);
		operatorField.setText(name);
	}

	/**
	 * Fills the fields and the selected operator from the record. Setting the amount fires
	 * afterTextChanged. An exception keeps
	 * the fields already filled and is only printed.
	 */
	@Override
	public void fillFrom(final Object data) {

		if (null != data) {
			try {

				// Each record type names the id, amount and operator differently. A RechargeOrder
				// keeps the operator code in its recharge number, which is where proceedToRecharge
				// puts it.
				if (data instanceof RechargeOrder) {

					final RechargeOrder order = (RechargeOrder) data;

					idField.setText(order.getDisplayName());
					amountField.setText(String.valueOf(order.getAmount())
							+ "");

					selectOperator(order.getRechargeNumber(), order.getSubscriber());

				} else if (data instanceof RechargeRecord) {

					final RechargeRecord record = (RechargeRecord) data;

					idField.setText(record.getDisplayNumber());
					amountField.setText(record.getAmount() + "");

					selectOperator(record.getOperator(), record.getOperatorName());

				} else if (data instanceof CacheRecord) {
					final CacheRecord rec = (CacheRecord) data;
					idField.setText(rec.getMobileNo());
					amountField.setText(rec.getAmount() + "");

					selectOperator(rec.getOperatorCode(), rec.getOperatorName());

				} else if (data instanceof RechargeEntry) {

					final RechargeEntry entry = (RechargeEntry) data;
					idField.setText(entry.getMobileNo());
					amountField.setText(entry.getAmount() + "");

					selectOperator(entry.getOperatorCode(), entry.getOperatorName());

				}
			}

			catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// Kept in the field so that getRootView can return it.
		rootView = inflater.inflate(R.layout.fragment_electricity_recharge,
				container, false);

		bindViews(rootView);
		return rootView;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Runs on every edit, including text set from code by fillFrom, resetFields and
	 * onActivityResult. The first call creates and adds the coupon fragment; later calls only pass
	 * it the new amount, which may be empty.
	 */
	@Override
	public void afterTextChanged(final Editable s) {
		updateFastForwardView();
		
		if(null != fragment) {
			fragment.updateForAmount(getFastForwardAmount());
		} else {
			fragment = CouponFragment.newInstance(getFastForwardAmount());
			final FragmentManager manager = getChildFragmentManager();
			final FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(R.id.coupon_container_recharge, fragment);
			transaction.commit();
			// commit only schedules the transaction, so this call reaches the new fragment before
			// it is attached.
			fragment.updateForAmount(getFastForwardAmount());
		}
	}

	/** Opens the plan list for the selected operator and entered amount. */
	@Override
	public void initViews() {
		// Array sent to ViewPlanActivity: operator code or null, null, the amount as an int, and
		// the string "5". An empty amount is sent as 0, while "150" becomes 150.
		final Object[] data = new Object[4];
		final String amount = getFastForwardAmount();
		data[0] = null != operator ? operator.getOperatorCode() : null;
		
		data[1] = null;
		// Only emptiness is checked here. A non-empty amount that is not an int, such as "99.5",
		// makes parseInt throw before the activity starts.
		data[2] = null != amount && amount.length() > 0 ? Integer
				.parseInt(amount) : 0;
		data[3] = String.valueOf(5);

		final Intent intent = new Intent(getActivity(), ViewPlanActivity.class);
		intent.putExtra("WEBVIEW_DATA", data);
		// Request code 1 is the one onActivityResult checks for.
		startActivityForResult(intent, 1);
	}

	@Override
	public void setFastForwardEnabled(boolean isEnabled) {

		// When visible, the layer takes touches through its listener, which consumes them and
		// collapses the parent panel.
		if(isEnabled) {
			behindView.setVisibility(View.VISIBLE);
		} else {
			behindView.setVisibility(View.GONE);
		}
		
		
	}
	
	@Override
	public String getOperatorCode() {
		// Returns a fixed label for this bill type, not the code of the selected operator.
		return "Pay Electricity Bill";
	}

	@Override
	public void resetFields() {
		// The amount is cleared last, which fires afterTextChanged with an empty amount that is
		// passed on to the coupon fragment.
		operator = null;
		idField.setText("");
		operatorField.setText("");
		amountField.setText("");
	}

	@Override
	public String getFastForwardAmount() {
		// Trimmed text of the amount field, possibly empty. It feeds the order amount, the plans
		// amount and the coupon amount.
		return amountField.getText().toString().trim();
	}

	@Override
	public int getRechargeType() {
		return 5;
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a plans result from initViews with result code 1 is handled. That intent must carry
		// a Plan under "PLAN_DATA".
		if (requestCode == 1 && resultCode == 1) {

			
			// A plan has been chosen, so any pending plans request is dropped.
			if (raiseRequest) {
				raiseRequest = false;
			}
			
			final Plan plan = (Plan) data
					.getSerializableExtra("PLAN_DATA");

			data.getStringExtra("PLAN_CATEGORY");

			// A plan amount of 299 becomes the text "299". Setting it fires afterTextChanged, so
			// the coupon fragment gets the new amount.
			amountField.setText(String.valueOf(plan.getAmount()));
		}

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logs the electricity screen view each time the fragment is created.
		GaTracker.getInstance().sendScreenView(getActivity(),
				AnalyticsScreen.ELECTRICITY.screenName);
	}

	View rootView;

	@Override
	public void onClick(final View v) {

		// Dispatches by view id. Tapping the operator field opens the operator list, and unknown
		// ids are ignored.
		switch (v.getId()) {
		case R.id.txt_view_plans_electricity:
			viewPlans();
			break;
		case R.id.txt_ProceedToRecharge:
			proceedToRecharge();
			break;

		case R.id.recharge_electricity_operator:
			openOperatorList();

			break;

		default:
			break;
		}

	}

}
