/*
 * Runs a data-card recharge form. It collects the subscriber number, the prepaid or postpaid
 * choice, the operator with its circle, and the amount, then validates them and builds a
 * RechargeOrder. That order goes either straight to startRecharge or to the RechargeSummary
 * screen. The operator and circle fields are shared state written by several paths: a local series
 * lookup on the number in FetchOperatorTask, a network lookup when that misses, the fillFrom
 * prefills from saved or past orders, and onRechargeResult. Views are bound in onCreateView before
 * any other method uses them. Many field updates are posted to a view's message queue with a 100
 * or 200 ms delay, so they run after the current call returns.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.AnalyticsLabel;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.model.OperatorLookupResponse;
import com.bravotra.recharge.model.PayloadResponse;
import com.bravotra.recharge.model.PlanCategoryResponse;
import com.bravotra.recharge.model.PlanCategoryResponse.PlanCategory;
import com.bravotra.recharge.model.PlanCategoryResponse.PlanCategory.Plan;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.RechargeEntry;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.model.SavedCount;
import com.bravotra.recharge.model.SavedLabel;
import com.bravotra.recharge.model.SavedRecord;
import com.bravotra.recharge.ui.activity.RechargeSummary;
import com.bravotra.recharge.ui.activity.ViewPlanActivity;
import com.bravotra.recharge.ui.base.RechargeFragment;
import com.bravotra.recharge.ui.fragments.CouponFragment;
import com.bravotra.recharge.ui.fragments.OperatorListFragment;
import com.bravotra.recharge.utils.AppState;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.PayUHelper;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Recharge screen for the data-card service, which the base class identifies through
 * getRechargeType (3) and getOperatorCode ("Data Card"). The fragment is its own listener for
 * clicks, the prepaid/postpaid radio group and the amount field's editor actions.
 */
public final class DataRechargeFragment extends RechargeFragment implements	View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
		TextView.OnEditorActionListener {

	/**
	 * Request code for the contact picker. It is kept apart from request code 1, which
	 * onActivityResult treats as a plan chosen in ViewPlanActivity.
	 */
	static final int PICK_CONTACT_REQUEST = 1000;

	EditText numberInput;
	EditText amountInput;

	RadioButton prepaidButton;
	RadioButton postpaidButton;

	/**
	 * Operator currently chosen for the number. It is replaced by prefills, prefix lookups, picker
	 * results and onRechargeResult, and is cleared when a new contact number is set.
	 * validateOperator rejects submission while it is null or has no name.
	 */
	SavedCount operator;
	/**
	 * Circle paired with the operator. It is sent with plan lookups and copied into the order's
	 * operator-name and reference-id fields on submit. A lookup miss in FetchOperatorTask leaves
	 * it unchanged.
	 */
	SavedLabel circle;
	EditText operatorInput;
	private View rootView;
	private TextView proceedButton;
	private TextView viewPlansText;
	private RadioGroup radioGroup;
	private View behindView;

	/**
	 * Set when View plans is tapped before both operator and circle are known, so the operator
	 * list is opened instead. It is cleared once a plan result arrives.
	 */
	boolean awaitingPlanResult = false;

	/**
	 * Plan catalogue searched by showMessageDialog. While it is null, every amount maps to an
	 * empty category.
	 */
	PlanCategoryResponse plans = null;
	
	/**
	 * Child coupon fragment, created once in onActivityCreated. Submission reads its coupon flag
	 * and selected vouchers only when it exists.
	 */
	CouponFragment couponFragment;

	/**
	 * Returns the category of the first plan, in catalogue order, whose amount equals the given
	 * value, or "" when plans are missing or nothing matches. For example, with a plan of 199
	 * under "Combo", 199 gives "Combo" and 200 gives "".
	 */
	private String showMessageDialog(final int amount) {
		String category = "";
		if (plans != null && plans.getData() != null) {
			for (PlanCategory planCategory : plans.getData()) {
				for (Plan plan : planCategory.getPlans()) {
					if (plan.getAmount() == amount) {
						category = planCategory.getCategory();
						return category;
					}
				}
			}
		}
		return category;
	}
	
	
	@Override
	protected final void onConnectivityChanged(boolean interrupted) {
	}

	/**
	 * Replays a past transaction into the form 200 ms later through FillFromTransactionRunnable. A
	 * null item is ignored here, unlike in fillFromItemDelayed.
	 */
	private void fillFromItem(RechargeRecord flagItem) {
		if (flagItem != null) {
			postpaidButton.postDelayed(new FillFromTransactionRunnable(this, flagItem), 200);
		}
	}

	/**
	 * Writes only the operator name into the operator field, styled over its full length. Nothing
	 * changes when the operator or its name is null.
	 */
	private void showOperator(final SavedCount operator) {
		if (operator != null && operator.getOperatorName() != null) {
			SpannableString spanString = new SpannableString(operator.getOperatorName());
			spanString.setSpan(new TextAppearanceSpan(getActivity(),
					R.style.operator_style), 0, operator.getOperatorName().length(), 33);
			operatorInput.setText(spanString);
		}
	}

	/**
	 * Packs one of four serializable record types under the "data" key that onViewCreated reads
	 * back. Null data leaves the fragment without arguments. Any other non-null type still sets an
	 * empty bundle, which onViewCreated then skips because "data" is absent.
	 */
	public static DataRechargeFragment newInstance(Object data) {
		DataRechargeFragment rechargeFragment = new DataRechargeFragment();
		
		Bundle bundle = new Bundle();
		if(data != null) {
            if (data instanceof RechargeRecord) {
            	bundle.putSerializable("data", (RechargeRecord) data);
            } else if(data instanceof RechargeEntry) {
            	bundle.putSerializable("data", (RechargeEntry) data);
            } else if(data instanceof CacheRecord) {
            	bundle.putSerializable("data", (CacheRecord) data);
            } else if(data instanceof RechargeOrder) {
            	bundle.putSerializable("data", (RechargeOrder) data);
            }
			rechargeFragment.setArguments(bundle);
		}
		 return rechargeFragment;
	}

	/**
	 * Same delayed replay as fillFromItem but without the null check, so the item is passed
	 * through to the runnable as given.
	 */
	private void fillFromItemDelayed(RechargeRecord flagItem) {
		postpaidButton.postDelayed(new FillFromTransactionRunnable(this, flagItem), 200);
	}

	/**
	 * Postpaid shows the operator name alone. Prepaid needs both operator and circle, so it defers
	 * to showOperatorAndCircle, which leaves the field untouched unless both names are present.
	 */
	void showOperatorOrCircle(final SavedCount operator, final SavedLabel circle) {
		if (postpaidButton.isChecked()) {
			if (operator != null && operator.getOperatorName() != null) {
				SpannableString spanString = new SpannableString(operator.getOperatorName());
				spanString.setSpan(new TextAppearanceSpan(getActivity(),
						R.style.operator_style), 0, operator.getOperatorName().length(), 33);
				operatorInput.setText(spanString);
			}
		} else {
			showOperatorAndCircle(operator, circle);
		}
	}

	/**
	 * Builds "amount category", for example "199 Combo", with amount_style over the first three
	 * characters and circle_style from index 4 to 9. The text is handed to SetCouponTextRunnable
	 * after 100 ms. With an empty category, indexOf("") is 0, so the second span covers nothing.
	 */
	private void validateDthAmount(final String amount, final String planCategory) {
		String message = amount + " " + planCategory;
		SpannableString spannableString = new SpannableString(message);
		spannableString.setSpan(
				new TextAppearanceSpan(getActivity(), R.style.amount_style), 0, amount
						.length(), 33);
		spannableString.setSpan(new TextAppearanceSpan(getActivity(),
				R.style.circle_style), message.indexOf(planCategory), message.indexOf(planCategory)
				+ planCategory.length(), 33);
		postpaidButton.postDelayed(new SetCouponTextRunnable(this, amount, spannableString), 100);
	}

	/**
	 * Shows "operator circle" with separate styles for each part. The field is rewritten only when
	 * both names are non-null; otherwise the previous text stays.
	 */
	final void showOperatorAndCircle(final SavedCount operator, final SavedLabel circle) {
		if (operator != null && operator.getOperatorName() != null) {
			if (circle != null && circle.getCircleName() != null) {
				String message = operator.getOperatorName() + " " + circle.getCircleName();
				SpannableString spannableString = new SpannableString(message);
				spannableString.setSpan(new TextAppearanceSpan(getActivity(),
						R.style.operator_style), 0, operator.getOperatorName().length(), 33);
				spannableString.setSpan(new TextAppearanceSpan(getActivity(),
						R.style.circle_style), message.indexOf(circle.getCircleName()), message
						.indexOf(circle.getCircleName()) + circle.getCircleName().length(), 33);
				operatorInput.setText(spannableString);
			}
		}
	}

	/**
	 * Maps each supported record type onto the operator, circle, amount, number and billing type,
	 * then checks the matching radio button and posts the number and amount 100 ms later. A plain
	 * String sets only the number, leaving type 0 (prepaid) and amount -1. Any other type keeps
	 * those defaults with an empty number.
	 */
	private void fillFormFromData(Object datas) {
		int recharge = -1;
		String number = "";
		int rechargeType = 0;
		// For an order, the operator and circle come back from the same fields that onClick fills:
		// subscriber and recharge number for the operator, operator name and reference id for the
		// circle.
		if (datas instanceof RechargeOrder) {
			RechargeOrder data = (RechargeOrder) datas;
			operator = new SavedCount();
			if (data.getSubscriber() != null)
				operator.setOperatorName(data.getSubscriber());
			if (data.getRechargeNumber() != null)
				operator.setOperatorCode(data.getRechargeNumber());
			
			circle = new SavedLabel();
			if(data.getOperatorName() != null)
			   circle.setCircleCode(data.getOperatorName());
			if (data.getReferenceId() != null)
				circle.setCircleName(data.getReferenceId());
			
			recharge = data.getAmount();
			number = data.getDisplayName();
			rechargeType = data.getBillingType();
			
		} else if (datas instanceof CacheRecord) {
			showToast("Filliing your favourite("
					+ ((CacheRecord) datas).getTitle() + ")");
			CacheRecord data = (CacheRecord) datas;
			operator = new SavedCount();
			if (data.getOperatorName() != null)
				operator.setOperatorName(data.getOperatorName());
			if (data.getOperatorCode() != null)
				operator.setOperatorCode(data.getOperatorCode());
			
			circle = new SavedLabel();
			if(data.getCircleCode() != null)
			   circle.setCircleCode(data.getCircleCode());
			if (data.getCircleName() != null)
				circle.setCircleName(data.getCircleName());
			
			recharge = data.getAmount();
			number = data.getMobileNo();
			rechargeType = data.getNumberType();
		} else if (datas instanceof RechargeEntry) {
			showToast("Filling recent transaction");
			RechargeEntry data = (RechargeEntry) datas;
			operator = new SavedCount();
			if (data.getOperatorName() != null)
				operator.setOperatorName(data.getOperatorName());
			if (data.getOperatorCode() != null)
				operator.setOperatorCode(data.getOperatorCode());
			
			circle = new SavedLabel();
			if(data.getCircleCode() != null)
			   circle.setCircleCode(data.getCircleCode());
			if (data.getCircleName() != null)
				circle.setCircleName(data.getCircleName());
			
			recharge = data.getAmount();
			number = data.getMobileNo();
			rechargeType = data.getNumberType();
		} else if (datas instanceof RechargeRecord) {
			RechargeRecord data = (RechargeRecord) datas;
			operator = new SavedCount();
			if (data.getOperatorName() != null)
				operator.setOperatorName(data.getOperatorName());
			if (data.getOperator() != null)
				operator.setOperatorCode(data.getOperator());
			
			circle = new SavedLabel();
			if(data.getCircle() != null)
			   circle.setCircleCode(data.getCircle());
			if (data.getCircleFullDesc() != null)
				circle.setCircleName(data.getCircleFullDesc());
			
			recharge = data.getAmount();
			number = data.getDisplayNumber();
			rechargeType = data.getRechargeType();
		} else if (datas instanceof String) {
			number = (String) datas;
		}
		// Checking a radio button runs onCheckedChanged right away. Because the number and amount
		// are posted, they are filled after that layout switch has run.
		try {
			if (rechargeType == 0)
				prepaidButton.setChecked(true);
			else
				postpaidButton.setChecked(true);
			numberInput.postDelayed(new SetFieldsRunnable(this, number, recharge), 100);
		} catch (Exception e) {
		}
	}

	/**
	 * Any prefix shorter than four characters drops the current operator, so a shortened number
	 * cannot keep the operator found for a longer one.
	 */
	void lookupPrefix(String message) {
		if(message.length() < 4)
		  operator = null;
	}

	/**
	 * Same mapping as fillFormFromData: type 0 checks prepaid, any other value checks postpaid,
	 * and the number and amount are posted after 100 ms.
	 */
	private void fillFormFromRecord(Object datas) {
		int recharge = -1;
		String number = "";
		int rechargeType = 0;
		if (datas instanceof RechargeOrder) {
			RechargeOrder data = (RechargeOrder) datas;
			operator = new SavedCount();
			if (data.getSubscriber() != null)
				operator.setOperatorName(data.getSubscriber());
			if (data.getRechargeNumber() != null)
				operator.setOperatorCode(data.getRechargeNumber());
			
			circle = new SavedLabel();
			if(data.getOperatorName() != null)
			   circle.setCircleCode(data.getOperatorName());
			if (data.getReferenceId() != null)
				circle.setCircleName(data.getReferenceId());
			
			recharge = data.getAmount();
			number = data.getDisplayName();
			rechargeType = data.getBillingType();
			
		} else if (datas instanceof CacheRecord) {
			showToast("Filliing your favourite("
					+ ((CacheRecord) datas).getTitle() + ")");
			CacheRecord data = (CacheRecord) datas;
			operator = new SavedCount();
			if (data.getOperatorName() != null)
				operator.setOperatorName(data.getOperatorName());
			if (data.getOperatorCode() != null)
				operator.setOperatorCode(data.getOperatorCode());
			
			circle = new SavedLabel();
			if(data.getCircleCode() != null)
			   circle.setCircleCode(data.getCircleCode());
			if (data.getCircleName() != null)
				circle.setCircleName(data.getCircleName());
			
			recharge = data.getAmount();
			number = data.getMobileNo();
			rechargeType = data.getNumberType();
		} else if (datas instanceof RechargeEntry) {
			showToast("Filling recent transaction");
			RechargeEntry data = (RechargeEntry) datas;
			operator = new SavedCount();
			if (data.getOperatorName() != null)
				operator.setOperatorName(data.getOperatorName());
			if (data.getOperatorCode() != null)
				operator.setOperatorCode(data.getOperatorCode());
			
			circle = new SavedLabel();
			if(data.getCircleCode() != null)
			   circle.setCircleCode(data.getCircleCode());
			if (data.getCircleName() != null)
				circle.setCircleName(data.getCircleName());
			
			recharge = data.getAmount();
			number = data.getMobileNo();
			rechargeType = data.getNumberType();
		} else if (datas instanceof RechargeRecord) {
			RechargeRecord data = (RechargeRecord) datas;
			operator = new SavedCount();
			if (data.getOperatorName() != null)
				operator.setOperatorName(data.getOperatorName());
			if (data.getOperator() != null)
				operator.setOperatorCode(data.getOperator());
			
			circle = new SavedLabel();
			if(data.getCircle() != null)
			   circle.setCircleCode(data.getCircle());
			if (data.getCircleFullDesc() != null)
				circle.setCircleName(data.getCircleFullDesc());
			
			recharge = data.getAmount();
			number = data.getDisplayNumber();
			rechargeType = data.getRechargeType();
		} else if (datas instanceof String) {
			number = (String) datas;
		}
		try {
			if (rechargeType == 0)
				prepaidButton.setChecked(true);
			else
				postpaidButton.setChecked(true);
			numberInput.postDelayed(new SetFieldsRunnable(this, number, recharge), 100);
		} catch (Exception e) {
		}
	}
	/**
	 * Looks up the number series locally and replaces only the circle when a record is found. The
	 * operator is left as it was, and an empty number or a miss changes nothing.
	 */
	private void validateBroadbandAmount(String number) {
		if (!TextUtils.isEmpty(number)) {
			SavedRecord record = RechargeQueries.findSeriesByMobCode(number);
			if (record != null) {
				circle = RechargeQueries.findCircleByCode(record.getCircleCode());
			}
		}
	}
	
	/**
	 * Asks the server for the operator and circle of the number, with rechargeType 3. The reply
	 * goes to OperatorDataListener and failures go to PrintErrorListener.
	 */
	private void validateSubscriberNumber(String number) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", number);
		params.put("rechargeType", String.valueOf(3));
		
		GsonRequest rwr = new GsonRequest<OperatorLookupResponse>(getActivity(),
				AppController.baseUrl + "getCircleOperatorByMob",
				OperatorLookupResponse.class, params, new OperatorDataListener(this), 
				new PrintErrorListener(this));
		AppController.getInstance().addToRequestQueue(
				getActivity(), rwr);
	}

	/**
	 * Requests the plan catalogue for the current operator and circle. A null operator or circle
	 * simply omits that parameter. CouponResponseListener handles the reply and
	 * ClearCouponErrorListener handles errors.
	 */
	void refreshOperatorState() {
		Map<String, String> params = new HashMap<String, String>();
		if (operator != null)
		    params.put("operator", operator.getOperatorCode());
		if (circle != null)
			params.put("circle", circle.getCircleCode());
		params.put("rechargeType", String.valueOf(3));
		
		GsonRequest rwr = new GsonRequest<PlanCategoryResponse>(getActivity(),
				AppController.baseUrl + "getPlansByOprAndCircle",
				PlanCategoryResponse.class, params, new CouponResponseListener(this), new ClearCouponErrorListener(this));
		AppController.getInstance().addToRequestQueue(
				getActivity(), rwr);
	}

	/**
	 * Starts a new FetchOperatorTask for each call. Each task carries its own number and results,
	 * so overlapping calls do not share lookup state.
	 */
	void showOperatorForPrefix(String string) {
		new FetchOperatorTask().execute(string);
	}

	/**
	 * Binds every view this class later reads, so it must run right after the layout is inflated
	 * and before any handler can fire.
	 */
	private void putSubscriberParam() {
		proceedButton = (TextView) rootView.findViewById(R.id.txt_ProceedToRecharge);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			proceedButton.setBackground(getResources().getDrawable(
					R.drawable.button_selector));
		}
		numberInput = (EditText) rootView.findViewById(R.id.recharge_et_number_data);
		operatorInput = (EditText) rootView.findViewById(R.id.recharge_et_operator_data);
		amountInput = (EditText) rootView.findViewById(R.id.recharge_et_amount_data);
		viewPlansText = (TextView) rootView.findViewById(R.id.txt_view_plans);
		
		radioGroup = (RadioGroup) rootView.findViewById(R.id.recharge_rg_data);
		
		prepaidButton = (RadioButton) rootView.findViewById(R.id.radioButtonPrepaid_data);
		postpaidButton = (RadioButton) rootView.findViewById(R.id.radioButtonPostpaid_data);		
		
		// The same radio group is looked up again into a local variable to attach the listener.
		// The field and the local refer to the same id.
		proceedButton.setOnClickListener(this);
		
		RadioGroup radioGroup = (RadioGroup) rootView
				.findViewById(R.id.recharge_rg_data);
		radioGroup.setOnCheckedChangeListener(this);
		
		amountInput.setOnEditorActionListener(this);
		
		viewPlansText.setOnClickListener(this);
		rootView.findViewById(R.id.btn_contact).setOnClickListener(this);
		// Called after the group listener is attached and after the number, amount, view-plans and
		// proceed views are bound. If the layout did not already check prepaid, this switch runs
		// showPrepaidLayout, which needs those views.
		prepaidButton.setChecked(true);
		// Android 4.1 to 4.3 (Jelly Bean, below KitKat) gets 20 dp padding on both radio buttons;
		// every other version gets 5 dp.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
				&& android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

			prepaidButton.setPadding(AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20));
			postpaidButton.setPadding(AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20));

		} else {

			prepaidButton.setPadding(AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5));
			postpaidButton.setPadding(AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5));
		}
		
		operatorInput.setOnClickListener(new ProceedClickListener(this));

		operatorInput.addTextChangedListener(new ReadyStateWatcher(this));

		amountInput.setOnFocusChangeListener(new FocusFilterListener(this));
		amountInput.setOnKeyListener(new LetterStripKeyListener(this));
		amountInput.addTextChangedListener(new InputLengthWatcher(this));
		numberInput.addTextChangedListener(new PrefixWatcher(this));
	}
	/**
	 * Adds a coupon fragment seeded with the current amount into the coupon container. Each call
	 * adds another fragment, which is why onActivityCreated calls this only while couponFragment
	 * is null.
	 */
	final void showCouponFragment() {
		couponFragment = CouponFragment.newInstance(getFastForwardAmount());
        final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.coupon_container_recharge, couponFragment);
        fragmentTransaction.commit();
	}
	/**
	 * Posts CursorEndRunnable after 100 ms, but only when an amount has been entered.
	 */
	final void fetchPlansDelayed() {
		if (getFastForwardAmount().length() > 0)
			amountInput.postDelayed(new CursorEndRunnable(this), 100);
	}
	
	/**
	 * Loads the user's vouchers and goals by user id under a request tag. Replies go to
	 * ConfigResponseListener and errors to IgnoreErrorListener.
	 */
	private void fetchVouchers() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", UserPrefs.getUserId());
		
		GsonRequest rwr = new GsonRequest<PayloadResponse>(getActivity(),
				AppController.baseUrl + "getAllVouchersAndGoalsByUserId",
				PayloadResponse.class, params, new ConfigResponseListener(this), 
				new IgnoreErrorListener(this));
		// Adding request to request queue
		AppController.getInstance().addToRequestQueueWithTag(
				getActivity(), rwr, "getAllVouchersAndGoalsByUserId_req");
	}
	/**
	 * resolveActivity returning null means no app can pick a phone contact. Skipping the launch
	 * then avoids the exception startActivityForResult would throw.
	 */
	private void pickContact() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
		    startActivityForResult(intent, PICK_CONTACT_REQUEST);
		}
	}

	/**
	 * Resolves operator and circle from the local series table off the main thread; doInBackground
	 * runs first and onPostExecute then applies the result on the UI thread. A miss falls back to
	 * the same server lookup as validateSubscriberNumber.
	 */
	private final class FetchOperatorTask extends AsyncTask<String,Void,Void> {

		/**
		 * Written in doInBackground and read in onPostExecute, so the fallback request uses the
		 * number this task looked up rather than the current field text.
		 */
		private String mobileNumber = "";
		private SavedCount foundOperator = null;
		private SavedLabel foundCircle = null;
		/**
		 * True only when a series record was found. It decides whether the circle is replaced,
		 * while the operator is always replaced, even with null.
		 */
		private boolean found = false;

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Cleared before applying the result so an operator from an earlier number never
			// survives a miss.
			operator = foundOperator;
			if (found) {
				circle = foundCircle;
			}

			// A found operator is shown at once. Otherwise the server is asked with rechargeType
			// 3, and OperatorDataListener receives the answer.
			if(operator != null) {				
				showOperatorOrCircle(operator, circle);
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", mobileNumber);
				params.put("rechargeType", String.valueOf(3));	
				GsonRequest rwr = new GsonRequest<OperatorLookupResponse>(getActivity(),
						AppController.baseUrl + "getCircleOperatorByMob",
						OperatorLookupResponse.class, params, new OperatorDataListener(DataRechargeFragment.this), 
						new PrintErrorListener(DataRechargeFragment.this));
				AppController.getInstance().addToRequestQueue(
						getActivity(), rwr);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			mobileNumber = params[0];
			SavedRecord record = RechargeQueries.findSeriesByMobCode(mobileNumber);
			// The result is kept in the task and applied in onPostExecute.
			if (record != null) {
				found = true;
				// The operator comes from the record's data-operator code, which differs from the
				// field used for the circle. Either lookup may return null even when the record
				// exists.
				foundOperator = RechargeQueries.findOperatorByCode(record.getDataOperator());
				foundCircle = RechargeQueries.findCircleByCode(record.getCircleCode());
			}
			return null;
		}

		
	}
	
	/**
	 * A trimmed number shorter than 10 characters, or one AppState rejects, yields the same
	 * data-number message. Null means the number is accepted.
	 */
	private String validateNumber() {
		String message = null;
		String number = numberInput.getText().toString().trim();
		if (number.length() < 10) {
			message = getString(R.string.data_number_validation);
		} else if (!AppState.isValidMobileNumber(number)) {
			message = getString(R.string.data_number_validation);
		}
		return message;
	}

	/**
	 * Rejects a null operator or one whose name is null or empty. A name alone passes, even if no
	 * operator code is set.
	 */
	private String validateOperator() {
		String message = null;
		if (operator == null || operator.getOperatorName() == null || operator.getOperatorName().length() <= 0) {
			message = getString(R.string.operator_validation);
		}
		return message;
	}

	/**
	 * Checks run in order and stop at the first failure: empty amount, outside 10 to 10000
	 * inclusive, rejected by AppState, then no network. For example, "5" fails the range check,
	 * while "10000" passes it and goes on to the format check.
	 */
	private String validateAmount() {
		String message = null;
		String amount = getFastForwardAmount();
		if (amount.length() <= 0) {
			message = getString(R.string.recharge_amount);
		} else if (Integer.parseInt(amount) < 10
				|| Integer.parseInt(amount) > 10000) {
			message = getString(R.string.recharge_amount);
		} else if (!AppState.isValidAmount(amount)) {
			message = getString(R.string.recharge_detail_valid_amount_validation);
		} else if (!AppUtils.isNetworkAvailable(getActivity())) {
			message = getString(R.string.network_not_found);
		}
		return message;
	}

	/**
	 * Same validation chain and order building as the proceed case of onClick, stopping at the
	 * first failing field and focusing it.
	 */
	private void submitRecharge() {
		if (validateNumber() != null) {
			showToast(validateNumber());
			numberInput.requestFocus();
		} else if (validateOperator() != null) {
			showToast(validateOperator());
			operatorInput.requestFocus();
		} else if (validateAmount() != null) {
			showToast(validateAmount());
			amountInput.requestFocus();
		} else {
			
			RechargeOrder order = new RechargeOrder();
			// Prepaid maps to billing type 0 and postpaid to 1; with no button checked, the
			// billing type is left unset.
			switch (radioGroup.getCheckedRadioButtonId()) {
			case R.id.radioButtonPrepaid_data:
				order.setBillingType(0);
				break;
			case R.id.radioButtonPostpaid_data:
				order.setBillingType(1);
				break;
			default:
				break;
			}
			// The typed number goes into the order's operator code, the operator code into
			// recharge number, and the operator name into subscriber. fillFrom reads the operator
			// and circle back from these same fields.
			order.setOperatorCode(numberInput.getText().toString().trim());
			order.setRechargeNumber(operator.getOperatorCode());
			order.setSubscriber(operator.getOperatorName());
			order.setServiceType(3);
			if (circle != null) {
				order.setOperatorName(circle.getCircleCode());
				order.setReferenceId(circle.getCircleName());
			}
			// parseInt is safe to reach here only because validateAmount has already accepted the
			// same text.
			order.setAmount(Integer.parseInt(getFastForwardAmount()));
			
			if(couponFragment != null) {
				order.setAutoRenew(couponFragment.isCouponRequired());
				order.setPaymentOptions(couponFragment
						.getSelectedVouchers());
			}
			
			
			trackPurchase(order,
					"Data");

			Intent mIntent = new Intent(getActivity(), RechargeSummary.class);
			mIntent.putExtra("com.bravotra.recharge.SUMMARY", true);
			mIntent.putExtra("com.bravotra.recharge.DATAS", order);
			// When fast-forward applies, the order is handed straight to startRecharge and the
			// summary intent built above goes unused.
			if (isFastForwardApplicable()) {
				startRecharge(order);
			} else {
				startActivity(mIntent);
				getActivity().overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}
		}		
	}

	/**
	 * Re-attaches the plan category to the amount text. For example, with "199" entered and a plan
	 * of 199 under "Combo", it shows "199 Combo".
	 */
	private void showSelectedPlan() {
		String amount = getFastForwardAmount();
		if(amount.length() > 0) {
			String category = showMessageDialog(Integer.parseInt(amount));
			validateDthAmount(amount, category);
		}
	}

	
	/**
	 * Opens the operator list for the current billing kind (1 for postpaid, 0 for prepaid) and
	 * service 3, in the home container with a back-stack entry.
	 */
	final void openOperatorsList() {
		addFragmentToBackStack(OperatorListFragment.newInstance(postpaidButton
				.isChecked() ? 1 : 0, 3), getActivity(), getString(R.string.operators),
				R.id.container_home);
	}

	/**
	 * Hides View plans and rewrites the amount field with only its leading number. For example,
	 * "199 Combo" becomes "199", which drops the category suffix.
	 */
	private void showPostpaidLayout() {
		viewPlansText.setVisibility(View.GONE);
		proceedButton.setText(R.string.recharge_detail_proceed_postpaid_btn);
		
		String amount = getFastForwardAmount();
		amountInput.setText((amount.length() > 0) ? amount : "");
	}

	/**
	 * Shows View plans, refreshes the circle from the first four digits of the number, redraws
	 * operator and circle, and re-adds the category to the amount. Numbers shorter than four
	 * characters skip the circle step.
	 */
	private void showPrepaidLayout() {
		viewPlansText.setVisibility(View.VISIBLE);
		proceedButton.setText(R.string.recharge_detail_proceed_btn);
		
		if (numberInput.getText().toString().length() >= 4) {
			
			String code = numberInput.getText().toString().substring(0, 4);
			
			validateBroadbandAmount(code);
			showOperatorAndCircle(operator, circle);
		}
		String amount = getFastForwardAmount();
		if (amount != null && amount.length() > 0) {
			String category = showMessageDialog(Integer.parseInt(amount));
			validateDthAmount(amount, category);
		}
	}

	/**
	 * Posts ClearFieldsRunnable to the UI queue only while the view exists, since postpaidButton
	 * belongs to that view.
	 */
	void hideBehindViewDelayed() {
		if (getView() != null) {
			postpaidButton.post(new ClearFieldsRunnable(this));
		}		
	}
	/**
	 * Called back with an operator and circle chosen elsewhere. The fields are updated right away
	 * and the form is refreshed on the next UI loop pass by UpdateFormRunnable2.
	 */
	@Override
	public
	final void onRechargeResult(SavedCount operator, SavedLabel circle) {
		this.operator = operator;
		this.circle = circle;
		postpaidButton.post(new UpdateFormRunnable2(this, operator, circle));
	}

	/**
	 * Public prefill entry used by onViewCreated, with the same field mapping as the private fill
	 * methods. The whole body sits in the try, so any exception stops filling at that point and is
	 * silently dropped, which can leave operator and circle updated without the form.
	 */
	@Override
	public final void fillFrom(Object datas) {
		int recharge = -1;
		String number = "";
		int rechargeType = 0;
		try {
			if (datas instanceof RechargeOrder) {
				RechargeOrder data = (RechargeOrder) datas;
				operator = new SavedCount();
				if (data.getSubscriber() != null)
					operator.setOperatorName(data.getSubscriber());
				if (data.getRechargeNumber() != null)
					operator.setOperatorCode(data.getRechargeNumber());
				
				circle = new SavedLabel();
				if(data.getOperatorName() != null)
				   circle.setCircleCode(data.getOperatorName());
				if (data.getReferenceId() != null)
					circle.setCircleName(data.getReferenceId());
				
				recharge = data.getAmount();
				number = data.getDisplayName();
				rechargeType = data.getBillingType();
				
			} else if (datas instanceof CacheRecord) {
				showToast("Filliing your favourite("
						+ ((CacheRecord) datas).getTitle() + ")");
				CacheRecord data = (CacheRecord) datas;
				operator = new SavedCount();
				if (data.getOperatorName() != null)
					operator.setOperatorName(data.getOperatorName());
				if (data.getOperatorCode() != null)
					operator.setOperatorCode(data.getOperatorCode());
				
				circle = new SavedLabel();
				if(data.getCircleCode() != null)
				   circle.setCircleCode(data.getCircleCode());
				if (data.getCircleName() != null)
					circle.setCircleName(data.getCircleName());
				
				recharge = data.getAmount();
				number = data.getMobileNo();
				rechargeType = data.getNumberType();
			} else if (datas instanceof RechargeEntry) {
				showToast("Filling recent transaction");
				RechargeEntry data = (RechargeEntry) datas;
				operator = new SavedCount();
				if (data.getOperatorName() != null)
					operator.setOperatorName(data.getOperatorName());
				if (data.getOperatorCode() != null)
					operator.setOperatorCode(data.getOperatorCode());
				
				circle = new SavedLabel();
				if(data.getCircleCode() != null)
				   circle.setCircleCode(data.getCircleCode());
				if (data.getCircleName() != null)
					circle.setCircleName(data.getCircleName());
				
				recharge = data.getAmount();
				number = data.getMobileNo();
				rechargeType = data.getNumberType();
			} else if (datas instanceof RechargeRecord) {
				RechargeRecord data = (RechargeRecord) datas;
				operator = new SavedCount();
				if (data.getOperatorName() != null)
					operator.setOperatorName(data.getOperatorName());
				if (data.getOperator() != null)
					operator.setOperatorCode(data.getOperator());
				
				circle = new SavedLabel();
				if(data.getCircle() != null)
				   circle.setCircleCode(data.getCircle());
				if (data.getCircleFullDesc() != null)
					circle.setCircleName(data.getCircleFullDesc());
				
				recharge = data.getAmount();
				number = data.getDisplayNumber();
				// For this record type the billing type is read from getNumberType.
				rechargeType = data.getNumberType();
			} else if (datas instanceof String) {
				number = (String) datas;
			}
			if (rechargeType == 0)
				prepaidButton.setChecked(true);
			else
				postpaidButton.setChecked(true);
			numberInput.postDelayed(new SetFieldsRunnable(this, number, recharge), 100);
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the plan screen an array of operator code, circle code, amount as an int (0 when
	 * empty) and the service value "3". The activity is started from the parent fragment with
	 * request code 1, the code onActivityResult treats as a plan result.
	 */
	@Override
	public final void initViews() {
		String amount = getFastForwardAmount();
		Object values[] = new Object[4];
		if (operator != null)
			values[0] = operator.getOperatorCode();
		if (circle != null)
			values[1] = circle.getCircleCode();
		
		values[2] = (amount != null && amount.length() > 0) ? Integer.parseInt(amount) : 0;
		
		values[3] = String.valueOf(3);
		
		Intent intent = new Intent(getActivity(),
				ViewPlanActivity.class);
		intent.putExtra("WEBVIEW_DATA", values);
		getParentFragment().startActivityForResult(intent, 1);	
	}

	/**
	 * Toggles the overlay view between visible and gone. It does nothing before onViewCreated has
	 * found behindView.
	 */
	@Override
	public
	final void setFastForwardEnabled(final boolean isOn) {
		if (behindView != null) {
			if (isOn)
				behindView.setVisibility(View.VISIBLE);
			else
				behindView.setVisibility(View.GONE);
		}
	}

	@Override
	public
	final String getOperatorCode() {
		// Fixed label for this service, also shown in the action bar by onResume.
		String operator = "Data Card";
		return operator;
	}

	/**
	 * Clears the form on the UI queue when a view exists and resets the coupon fragment whether or
	 * not it does.
	 */
	@Override
	public final void resetFields() {
		if (getView() != null) {
			postpaidButton.post(new ClearFieldsRunnable(this));
		}
		
		if(couponFragment != null)
			couponFragment.reset();
	}

	/**
	 * Returns the text before the first space in the amount field, so "199 Combo" gives "199". An
	 * empty field, or an unbound amountInput, gives "". A leading space gives "" too, because "
	 * 199".split(" ") starts with an empty element.
	 */
	@Override
	public final String getFastForwardAmount() {
		String amount = "";
		if (amountInput != null) {
			amount = amountInput.getText().toString();
			if (amount.length() > 0) {
				amount = amount.split(" ").length > 0 ? amount.split(" ")[0] : "";
			}
			
		}
		return amount;
	}

	@Override
	public final int getRechargeType() {
		// Service value 3, the same value sent as rechargeType in every request built here.
		int planType = 3;
		return planType;
	}

	@Override
	public final View getRootView() {
		return rootView;
	}
	
	/**
	 * Creates the coupon fragment only once, so a second call to this callback does not add a
	 * duplicate. It then starts loading the user's saved cards through PayUHelper.
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        if(couponFragment == null)
        	showCouponFragment();
        PayUHelper.fetchUserCards(getActivity());
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A plan result carries the chosen Plan and its category, and the amount field is redrawn
		// as "amount category".
		if(requestCode == 1 && resultCode == 1) {
			if (awaitingPlanResult) {
				awaitingPlanResult = false;
			}
			Plan plan = (Plan) data.getSerializableExtra("PLAN_DATA");
			String category = data.getStringExtra("PLAN_CATEGORY");
			validateDthAmount(plan.getAmount() + "", category);
		}
		if(requestCode == PICK_CONTACT_REQUEST && resultCode == Activity.RESULT_OK) {
			Uri contactData = data.getData();
			String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
			// Reads only the NUMBER column of the picked contact URI. The query may return null,
			// which the checks below handle.
			Cursor cursorPhone = getActivity().getContentResolver().query(contactData, projection, null, null, null);

			if (cursorPhone != null && cursorPhone.moveToFirst()) {
				String contactNumber = cursorPhone
						.getString(cursorPhone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				char firstChar = contactNumber.charAt(0);
				// Drop the country code or the leading zero
				if (firstChar == '+')
					contactNumber = contactNumber.substring(3);
				else if (firstChar == '0')
					contactNumber = contactNumber.substring(1);
				// Spaces and dashes are removed after trimming the prefix. For example, "+12
				// 34567-89012" becomes " 34567-89012" and then "3456789012", and "0123-456-7890"
				// becomes "1234567890".
				String mobileNumber = contactNumber.replace(" ", "");
				mobileNumber = mobileNumber.replace("-", "");
				if (AppState.isValidMobileNumber(mobileNumber)) {
					ProductSelection ev = new ProductSelection(AnalyticsEvent.ViewPlans, AnalyticsLabel.DC);
					GaTracker.getInstance().sendEvent(getActivity(), ev);
					
					// The operator is cleared before the new number is written, so the previous
					// number's operator is not kept for it.
					operator = null;
					numberInput.setText(mobileNumber);
				} else {
					showToast(getString(R.string.mob_number_validation));
				}

				try {
					if (!cursorPhone.isClosed()) {
						cursorPhone.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Closes the cursor in the cases the inner block skipped, such as an empty result
			// where moveToFirst is false.
			if (cursorPhone != null && !cursorPhone.isClosed()) {
				cursorPhone.close();
			}
		}
	}

	@Override
	public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
		
	}
	/**
	 * Switches the form between the prepaid and postpaid layouts. Other ids are ignored.
	 */
	@Override
	public final void onCheckedChanged(RadioGroup view, int checkedId) {
		switch (checkedId) {
		case R.id.radioButtonPrepaid_data:
			showPrepaidLayout();
			break;
		case R.id.radioButtonPostpaid_data:
			showPostpaidLayout();
			break;
		default:
			break;
		}
		
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_ProceedToRecharge:
			// The fields are validated in order (number, operator, amount), and only the first
			// failure is shown, with focus moved to that field.
			if (validateNumber() != null) {
				showToast(validateNumber());
				numberInput.requestFocus();
			} else if (validateOperator() != null) {
				showToast(validateOperator());
				operatorInput.requestFocus();
			} else if (validateAmount() != null) {
				showToast(validateAmount());
				amountInput.requestFocus();
			} else {
				
				RechargeOrder order = new RechargeOrder();
				switch (radioGroup.getCheckedRadioButtonId()) {
				case R.id.radioButtonPrepaid_data:
					order.setBillingType(0);
					break;
				case R.id.radioButtonPostpaid_data:
					order.setBillingType(1);
					break;
				default:
					break;
				}
				// Same field mapping as submitRecharge, plus the operator code copied into the
				// order's operator field.
				order.setOperatorCode(numberInput.getText().toString().trim());
				order.setRechargeNumber(operator.getOperatorCode());
				order.setOperator(operator.getOperatorCode());
				order.setSubscriber(operator.getOperatorName());
				order.setServiceType(3);
				if (circle != null) {
					order.setOperatorName(circle.getCircleCode());
					order.setReferenceId(circle.getCircleName());
				}
				order.setAmount(Integer.parseInt(getFastForwardAmount()));
				
				if(couponFragment != null) {
					order.setAutoRenew(couponFragment.isCouponRequired());
					order.setPaymentOptions(couponFragment
							.getSelectedVouchers());
				}
				
				
				trackPurchase(order,
						"Data");

				Intent mIntent = new Intent(getActivity(), RechargeSummary.class);
				mIntent.putExtra("com.bravotra.recharge.SUMMARY", true);
				mIntent.putExtra("com.bravotra.recharge.DATAS", order);
				if (isFastForwardApplicable()) {
					startRecharge(order);
				} else {
					startActivity(mIntent);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
			break;
		case R.id.txt_view_plans:
			// Plans can be listed only when both operator and circle are known; otherwise the
			// operator list is opened first and awaitingPlanResult records that.
			if(operator != null && circle != null) {
				ProductSelection ev = new ProductSelection(AnalyticsEvent.ViewPlans, AnalyticsLabel.DC);
				GaTracker.getInstance().sendEvent(getActivity(), ev);
			  initViews();
			} else {
				awaitingPlanResult = true;
				openOperatorsList();
			}
			break;
		case R.id.btn_contact:
	        // Logs the contact-book event, then launches the phone picker the same way pickContact
	        // does.
	        ProductSelection ev = new ProductSelection(AnalyticsEvent.ContactBook, 3);
			GaTracker.getInstance().sendEvent(getActivity(), ev);
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			    startActivityForResult(intent, PICK_CONTACT_REQUEST);
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GaTracker.getInstance().sendScreenView(getActivity(), AnalyticsScreen.DATA.screenName);
	}
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching to the container, as onCreateView requires; the fragment
		// manager adds the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_data_recharge_detail,
				container, false);
		putSubscriberParam();
		return rootView;
	}
	
	/**
	 * Done or Next on the amount field adds the plan category to the amount, then posts
	 * CursorEndRunnable. Returning false leaves the event unconsumed, so the keyboard's default
	 * action still runs.
	 */
	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            showSelectedPlan();
            fetchPlansDelayed();
		}
		return false;
	}

	@Override
	public final void onResume() {
		super.onResume();
		showActionBarMessage("Data Card");
	}
	
	@Override
	public final void onStart() {
		super.onStart();
	}
	

	@Override
    public final void onViewCreated(View view, Bundle icicle) {
        super.onViewCreated(view, icicle);
        // The "data" key matches newInstance; the stored object prefills the form through
        // fillFrom.
        if(getArguments() != null && getArguments().getSerializable("data") != null)
           fillFrom(getArguments().getSerializable("data"));
        
        // behindView exists only from here on, which is why setFastForwardEnabled checks it for
        // null.
        behindView = view.findViewById(R.id.behind_view);
        behindView.setOnTouchListener(new TouchDismissListener(this));
    }
}
