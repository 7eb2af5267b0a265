/*
 * Abstract base for recharge screens. It validates DTH subscriber IDs, amounts and landline or
 * subscriber numbers, manages the fast-forward option that pays from wallet cash, and places
 * recharge orders. Subclasses supply the recharge type, fast-forward amount, views and result
 * handling through abstract methods. startRecharge stores the order in rechargeRequest, rebuilds
 * the shared params map from it, and queues a GsonRequest to the initiateRecharge endpoint. That
 * request's success and error listeners receive this fragment. onResume resets the fast-forward
 * controls and reloads config data.
 */
package com.bravotra.recharge.ui.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.analytics.ecommerce.Product;
import com.bravotra.recharge.R;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.model.SavedCount;
import com.bravotra.recharge.model.SavedLabel;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.UserPrefs;
import com.payu.sdk.Params;

import java.util.Arrays;

public abstract class RechargeFragment extends BaseFragment {
	/**
	 * Allowed leading digits for each operator branch in validateDthId; an ID must be one of these
	 * prefixes followed by digits up to the branch's full length.
	 */
	private final String[] airtelPrefixes = {"30"};
	private final String[] sunPrefixes = {"4", "1"};
	private final String[] dishPrefixes = {"01", "02"};
	private final String[] tataPrefixes = {"10", "11", "12"};
	private final String[] bigPrefixes = {"2"};

	/**
	 * Expected total ID lengths. Branches in validateDthId that set no length keep the medium
	 * value.
	 */
	private final int dthIdLengthShort = 10, dthIdLengthMedium = 11, dthIdLengthLong = 12;

	protected final boolean isFastForwardApplicable() {
		// Looks the checkbox up in the activity's layout, so that layout must contain it.
		final boolean fastForwardChecked = ((CheckBox) getActivity().findViewById(R.id.chkFastForward)).isChecked();
		String amountString = getFastForwardAmount();
		// A null or empty amount disables fast forward; non-numeric text would make parseInt
		// throw.
		if (amountString == null || amountString.equalsIgnoreCase(""))
			return false;
		final int fastForwardAmount = Integer.parseInt(amountString);
		// For example, with amount 150, cash of 200 qualifies and cash of 100 does not; both the
		// checkbox and enough cash are required.
		final boolean hasEnoughCash = UserPrefs.getCash(getActivity()) >= fastForwardAmount;
		return fastForwardChecked && hasEnoughCash;
	}

	// Methods to be implemented by subclasses
	public abstract int getRechargeType();

	public abstract String getFastForwardAmount();

	public abstract String getOperatorCode();

	public abstract void resetFields();

	public abstract void onRechargeResult(SavedCount errorMessage, SavedLabel errorCode);

	public abstract void initViews();

	public abstract View getRootView();

	private static boolean matchesPrefix(final int idLength, final String prefix, final String dthId) {
		// Builds an anchored pattern of the prefix followed by the remaining digit count. For
		// length 10 and prefix "30", the pattern is ^30\d{8}$ and "3012345678" matches. Any
		// exception, such as a null ID, yields false.
		boolean result = false;
		try {
			String regexStr = "^" + prefix + "\\d{" + (idLength - prefix.length()) + "}$";
			result = dthId.matches(regexStr);
		} catch (Exception ex) {
			ex.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Returns -1 for a valid ID, otherwise a string resource id. Operators are matched by
	 * case-insensitive substring in a fixed order, so a code containing several names takes the
	 * first matching branch.
	 */
	public final int validateDthId(final String operatorCode, final String dthId) {
		String[] prefixes = null;
		int maxLength = dthIdLengthMedium, errorMessageId = -1;
		// An empty ID or operator code gives the generic DTH error.
		if (!TextUtils.isEmpty(dthId) && !TextUtils.isEmpty(operatorCode)) {
			if (operatorCode.toLowerCase().contains("videocon")) {
				// This branch uses a plain digit-count check instead of prefixes; for example,
				// "12345" is valid.
				if (!isValidVideoconId(dthId))
					errorMessageId = R.string.error_videocon_dth_id;
			} else {
				if (operatorCode.toLowerCase().contains("airtel")) {
					prefixes = airtelPrefixes;
					errorMessageId = R.string.error_airtel_dth_id;
					maxLength = dthIdLengthShort;
				} else if (operatorCode.toLowerCase().contains("dish")) {
					prefixes = dishPrefixes;
					errorMessageId = R.string.error_dish_dth_id;
				} else if (operatorCode.toLowerCase().contains("big")) {
					prefixes = bigPrefixes;
					errorMessageId = R.string.error_big_dth_id;
					maxLength = dthIdLengthLong;
				} else if (operatorCode.toLowerCase().contains("sun")) {
					prefixes = sunPrefixes;
					errorMessageId = R.string.error_sun_dth_id;
				} else if (operatorCode.toLowerCase().contains("tata")) {
					prefixes = tataPrefixes;
					errorMessageId = R.string.error_tata_dth_id;
					maxLength = dthIdLengthShort;
				}
				// An unrecognised operator leaves prefixes null and gets the generic error.
				if (prefixes == null || maxLength < dthIdLengthShort) {
					errorMessageId = R.string.dth_id_error;
				} else {
					boolean matches = false;
					// Prefixes are tried in order until one matches. With {"10","11","12"} and
					// length 10, "1112345678" fails "10" and matches "11", so the result is -1.
					for (String prefix : prefixes) {
						matches = matchesPrefix(maxLength, prefix, dthId);
						if (matches)
							break;
					}
					if (!matches)
						return errorMessageId;
					else
						return -1;
				}
			}
		} else {
			errorMessageId = R.string.dth_id_error;
		}
		return errorMessageId;
	}

	private static boolean isValidVideoconId(final String dthId) {
		// matches() must cover the whole string, so only IDs of 3 to 10 digits pass.
		return dthId.matches("\\d{3,10}$");
	}

	private static int validateBroadbandAmount(String amount) {
		// Empty input returns the minimum-amount error; valid amounts run from 10 to 10000
		// inclusive. For example, "10000" returns -1, "10000.5" returns the max error, and
		// non-numeric text throws NumberFormatException.
		int errorId = R.string.error_broadband_min_amount;
		if (!TextUtils.isEmpty(amount)) {
			final double enteredAmount = Double.parseDouble(amount);
			if (enteredAmount < 10) {
				errorId = R.string.error_broadband_min_amount;
			} else if (enteredAmount > 10000) {
				errorId = R.string.error_broadband_max_amount;
			} else
				return -1;
		}
		return errorId;
	}

	private static int getDthIdLength(String operatorCode) {
		// Gives each operator's maximum ID input length, with 15 for an empty or unrecognised
		// code; branch order decides codes that contain several names.
		if (TextUtils.isEmpty(operatorCode)) return 15;

		int maxLength;
		if ((operatorCode.toLowerCase().contains("airtel") || operatorCode.toLowerCase().contains("tata"))) {
			maxLength = 10;
		} else if ((operatorCode.toLowerCase().contains("dish"))) {
			maxLength = 11;
		} else if ((operatorCode.toLowerCase().contains("big") || operatorCode.toLowerCase().contains("sun"))) {
			maxLength = 12;
		} else if ((operatorCode.toLowerCase().contains("videocon"))) {
			maxLength = 10;
		} else {
			maxLength = 15;
		}
		return maxLength;
	}

	private static int validateDthAmount(final String operatorCode, final String amount) {
		// Returns -1 when the amount is within the branch's inclusive range, otherwise a resource
		// id. The branch's minimum-amount message is used when the amount is too low and also when
		// it is too high.
		int errorMessageId = 0, minAmount = 0, maxAmount = 0;

		if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(operatorCode)) {
			if (operatorCode.toLowerCase().contains("videocon")) {
				errorMessageId = R.string.error_videocon_dth_min_amount;
				minAmount = 100;
				maxAmount = 9999; // upper limit for videocon
			} else if (operatorCode.toLowerCase().contains("airtel")) {
				errorMessageId = R.string.error_airtel_dth_min_amount;
				minAmount = 100;
				maxAmount = 9999; // upper limit for airtel
			} else if (operatorCode.toLowerCase().contains("dish")) {
				errorMessageId = R.string.error_dish_dth_min_amount;
				minAmount = 10;
				maxAmount = 9999; // upper limit for dish
			} else if (operatorCode.toLowerCase().contains("big")) {
				errorMessageId = R.string.error_big_dth_min_amount;
				minAmount = 50;
				maxAmount = 9999; // upper limit for big
			} else if (operatorCode.toLowerCase().contains("sun")) {
				errorMessageId = R.string.error_sun_dth_min_amount;
				minAmount = 8;
				maxAmount = 3100; // upper limit for sun
			} else if (operatorCode.toLowerCase().contains("tata")) {
				errorMessageId = R.string.error_tata_dth_min_amount;
				minAmount = 50;
				maxAmount = 9999; // upper limit for tata
			}

			double validAmount = 0;
			// An unrecognised operator leaves both limits at 0 and gets the generic amount error.
			if (minAmount > 0 && maxAmount > 0) {
				validAmount = Double.parseDouble(amount);
			} else {
				errorMessageId = R.string.dth_amount_error;
				return errorMessageId;
			}
			// For example, with limits 8 to 3100, "3100" returns -1 and "3101" returns that
			// branch's minimum-amount message.
			if (validAmount < minAmount || validAmount > maxAmount) {
				return errorMessageId;
			} else
				return -1;
		}
		errorMessageId = R.string.dth_amount_error;
		return errorMessageId;
	}

	/**
	 * Builds the same request body as startRecharge. However, it does not clear params first,
	 * sends no analytics event, and needs rechargeRequest to be set already.
	 */
	private void initiateRecharge(final int currentAmount) {
		showProgressDialog(getActivity());
		params.put("userId", UserPrefs.getUserId());
		// If it is mobile recharge then rechargeRequest.getDisplayName() is
		// mobile Number else rechargeRequest.getDisplayName() represents
		// Account Number..
		if (rechargeRequest.getServiceType() == 1)
			params.put("mobile", rechargeRequest.getDisplayName());
		else
			params.put("accountNumber", rechargeRequest.getDisplayName());

		params.put("operator", rechargeRequest.getOperator());

		if (rechargeRequest.getOperatorName() != null)
			params.put("circle", rechargeRequest.getOperatorName());

		params.put("isBsnlSplRecharge", "" + rechargeRequest.getServiceFee());
		params.put("amount", "" + rechargeRequest.getAmount());
		params.put("paymentMode", "4");
		params.put("numberType", "" + rechargeRequest.getBillingType());
		params.put("rechargeType", rechargeRequest.getServiceType() + "");
		if (!TextUtils.isEmpty(rechargeRequest.getPromoCode()))
			params.put("promocode", rechargeRequest.getPromoCode());

		params.put("deviceId", AppUtils.getAndroidId(getActivity()));

		// landline recharges also need the STD code and CR number
		if (rechargeRequest.getServiceType() == 4) {
			params.put("stdCode", rechargeRequest.getCircleName());
			params.put("crNumber", rechargeRequest.getCrNumber());
		}

		if (rechargeRequest.isAutoRenew()) {
			String paymentModesString = Arrays.toString(rechargeRequest
					.getPaymentOptions().toArray(
							new String[rechargeRequest.getPaymentOptions()
									.size()]));

			paymentModesString = paymentModesString.replace("[", "");
			paymentModesString = paymentModesString.replace("]", "");
			params.put("vouchers", paymentModesString);
		}

		params.put("useWalletCash", "1");

		final GsonRequest<RechargeOrder> loginRequest = new GsonRequest<>(getActivity(), AppController.baseUrl + "initiateRecharge", RechargeOrder.class, params, new RechargeSuccessListener(this, currentAmount), new RechargeErrorListener(this));
		AppController.getInstance().addToRequestQueueWithTag(getActivity(), loginRequest, requestTag);
	}

	protected final void startRecharge(final RechargeOrder request) {
		// Stored first, because the parameter building below and buildTransactionInfo read it.
		this.rechargeRequest = request;
		final int currentAmount = rechargeRequest.getAmount();
		showProgressDialog(getActivity());
		// Clearing keeps optional keys from an earlier order, such as promocode, stdCode, crNumber
		// or vouchers, out of this one.
		params.clear();
		params.put("userId", UserPrefs.getUserId());
		// If it is mobile recharge then rechargeRequest.getDisplayName() is
		// mobile Number else rechargeRequest.getDisplayName() represents
		// Account Number..
		if (rechargeRequest.getServiceType() == 1)
			params.put("mobile", rechargeRequest.getDisplayName());
		else
			params.put("accountNumber", rechargeRequest.getDisplayName());

		params.put("operator", rechargeRequest.getOperator());

		if (rechargeRequest.getOperatorName() != null)
			params.put("circle", rechargeRequest.getOperatorName());

		// Numbers are turned into strings by concatenating them with "", because params holds only
		// strings.
		params.put("isBsnlSplRecharge", "" + rechargeRequest.getServiceFee());
		params.put("amount", "" + rechargeRequest.getAmount());
		// The payment mode is fixed at "4", the same value defaultPaymentMode starts with.
		params.put("paymentMode", "4");
		params.put("numberType", "" + rechargeRequest.getBillingType());
		params.put("rechargeType", rechargeRequest.getServiceType() + "");
		if (!TextUtils.isEmpty(rechargeRequest.getPromoCode()))
			params.put("promocode", rechargeRequest.getPromoCode());

		params.put("deviceId", AppUtils.getAndroidId(getActivity()));

		// landline recharges also need the STD code and CR number
		if (rechargeRequest.getServiceType() == 4) {
			params.put("stdCode", rechargeRequest.getCircleName());
			params.put("crNumber", rechargeRequest.getCrNumber());
		}

		if (rechargeRequest.isAutoRenew()) {
			// Arrays.toString followed by bracket removal makes a comma list: options ["A","B"]
			// become "[A, B]" and then "A, B".
			String paymentModesString = Arrays.toString(rechargeRequest
					.getPaymentOptions().toArray(
							new String[rechargeRequest.getPaymentOptions()
									.size()]));

			paymentModesString = paymentModesString.replace("[", "");
			paymentModesString = paymentModesString.replace("]", "");
			params.put("vouchers", paymentModesString);
		}

		params.put("useWalletCash", "1");

		// currentAmount was captured before the request is built and goes to the success listener.
		// The request is queued under requestTag.
		final GsonRequest<RechargeOrder> loginRequest = new GsonRequest<>(getActivity(), AppController.baseUrl + "initiateRecharge", RechargeOrder.class, params, new RechargeSuccessListener(this, currentAmount), new RechargeErrorListener(this));
		AppController.getInstance().addToRequestQueueWithTag(getActivity(), loginRequest, requestTag);

		// The event is sent as soon as the request is queued, before any response arrives.
		final ProductSelection fastForwardEvent = new ProductSelection(
				AnalyticsEvent.SuperFastRecharge, rechargeRequest.getServiceType(), rechargeRequest.getAmount());
		GaTracker.getInstance().sendEvent(getActivity(), fastForwardEvent);
	}

	protected final void trackPurchase(final RechargeOrder rechargeOrder,
									   final String label) {
		final Product plusBuilder = new Product();
		// The product id joins subscriber, reference id and display name with no separator, so
		// "S", "R", "D" give "SRD". The same product is then sent as a click and as a checkout
		// step.
		plusBuilder.setId(rechargeOrder.getSubscriber() + ""
				+ rechargeOrder.getReferenceId() + ""
				+ rechargeOrder.getDisplayName());
		plusBuilder.setPrice(rechargeOrder.getAmount());
		plusBuilder.setCategory(rechargeOrder.getServiceType() + "");
		GaTracker.getInstance().sendClick(getActivity(), label, plusBuilder);
		GaTracker.getInstance().sendCheckoutStep(getActivity(), plusBuilder, label);
	}

	private void sendAnalyticsEvent(final RechargeOrder thisOrder,
									final String action, final String option) {
		final Product plusBuilder = new Product();
		// Unlike trackPurchase, the id parts are joined with dashes: "S-R-D".
		plusBuilder.setId(thisOrder.getSubscriber() + "-"
				+ thisOrder.getReferenceId() + "-" + thisOrder.getDisplayName());
		plusBuilder.setPrice(thisOrder.getAmount());
		plusBuilder.setCategory(thisOrder.getServiceType() + "");
		GaTracker.getInstance().sendCheckoutOption(getActivity(), plusBuilder, action,
				option);
	}

	private static String validateLandlineNumber(final String landLineNumber,
												 final String stdCode) {

		int minLength = 0;
		// An STD code starting with 0 requires 11 digits in total, otherwise 10. For example,
		// "011" plus "23456789" gives 11 characters and passes, returning null.
		if (!TextUtils.isEmpty(stdCode) && stdCode.startsWith("0"))
			minLength = 11;
		else
			minLength = 10;

		String completeLandLine = "";

		if (!TextUtils.isEmpty(stdCode) && !TextUtils.isEmpty(landLineNumber)) {
			completeLandLine = stdCode + landLineNumber;
		}

		// If either part is empty, the combined number stays empty and the error message is
		// returned; null means valid.
		if (TextUtils.isEmpty(completeLandLine))
			return "Please provide valid landline number";
		else if (!TextUtils.isEmpty(completeLandLine)
				&& completeLandLine.length() != minLength) {
			return "Please provide valid landline number";
		} else
			return null;
	}

	private static String validateSubscriberNumber(final String subscribeNumber) {
		// Any non-empty value of up to 10 characters passes, with no check on which characters it
		// contains.
		return TextUtils.isEmpty(subscribeNumber) ? "Please provide valid subscriber number."
				: subscribeNumber.length() > 10 ? "Please provide valid subscriber number."
				: null;
	}

	private static String validateAlphanumericSubscriber(String subscribeNumber) {
		// Only 3 to 10 ASCII letters or digits pass.
		return TextUtils.isEmpty(subscribeNumber) ? "Please provide valid subscriber number."
				: subscribeNumber.matches("^[0-9a-zA-Z]{3,10}$") ? null
				: "Please provide valid subscriber number.";
	}

	/**
	 * The order being placed. It is null until startRecharge first runs.
	 */
	RechargeOrder rechargeRequest;
	// Instance Variables
	private String requestTag = "jobj_req";
	int defaultPaymentMode = 4;
	private boolean useFastForward = false;
	private Params paymentParams;

	/**
	 * Holds the same mobile-or-account rule the two request builders write out inline.
	 */
	private void putSubscriberParam() {
		// If it is mobile recharge then rechargeRequest.getDisplayName() is
		// mobile Number else rechargeRequest.getDisplayName() represents
		// Account Number..
		if (rechargeRequest.getServiceType() == 1)
			params.put("mobile", rechargeRequest.getDisplayName());
		else
			params.put("accountNumber", rechargeRequest.getDisplayName());
	}

	/**
	 * Connectivity changes are ignored unless a subclass overrides this.
	 */
	@Override
	protected void onConnectivityChanged(boolean connected) {

	}

	/**
	 * Has the same signature as Callback.fillFrom, so a subclass that also implements Callback
	 * satisfies both with one method.
	 */
	public abstract void fillFrom(Object data);

	/** The transaction of the placed order, as the server returned it. */
	final RechargeOrder.TransactionStatus buildTransactionInfo() {
		// Needs startRecharge to have run; otherwise rechargeRequest is null and this throws
		// NullPointerException.
		return rechargeRequest.getTransaction();
	}

	public abstract void setFastForwardEnabled(boolean b);

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the fast-forward visibility follows the current cash and
		// amount.
		updateFastForwardView();
		AppUtils.loadConfigData(getActivity());
	}

	public final void updateFastForwardView() {
		final View view = getRootView();
		final String amountString = getFastForwardAmount();
		final View fastForwardLayout = view.findViewById(R.id.lytFastForward);
		final TextView submitButton = (TextView) view
				.findViewById(R.id.txt_ProceedToRecharge);
		final CheckBox checkBox = (CheckBox) fastForwardLayout.findViewById(R.id.chkFastForward);
		// The box is unchecked before the listener is attached, so this reset does not fire it.
		// Each call installs fresh listeners that replace the earlier ones.
		checkBox.setChecked(false);
		checkBox.setOnCheckedChangeListener(new FastForwardCheckListener(this, checkBox, submitButton));
		fastForwardLayout.setOnClickListener(new FastForwardClickListener(this, checkBox));
		if (amountString != null && !amountString.equalsIgnoreCase("")) {
			final int fastForwardAmount = Integer.parseInt(amountString);
			// The amount must be at least 10 and no more than the cash held. For example, amount
			// 150 with cash 200 shows the layout with the default label, since the box was just
			// unchecked.
			if (UserPrefs.getCash(getActivity()) >= fastForwardAmount && fastForwardAmount > 9) {
				fastForwardLayout.setVisibility(View.VISIBLE);
				if (checkBox.isChecked() && checkBox.getVisibility() == View.VISIBLE) {
					submitButton.setText("PROCEED TO PAY RS. " + fastForwardAmount);
					return;
				}
				submitButton.setText("PROCEED TO PAYMENT");
				return;
			}
			// Too little cash or too small an amount hides the layout and falls through to the
			// default label.
			fastForwardLayout.setVisibility(View.GONE);
		} else {
			fastForwardLayout.setVisibility(View.GONE);
		}

		submitButton.setText("PROCEED TO PAYMENT");

		checkBox.setOnCheckedChangeListener(new FastForwardCheckListener(this, checkBox, submitButton));

		final boolean checked = true;
		checkBox.setTag(checked);

		final Object currentTag = checkBox.getTag();

		if (currentTag != null) {
			final boolean savedCheckState = (boolean) currentTag;
		}

		fastForwardLayout.setOnClickListener(new FastForwardClickListener(this, checkBox));
		checkBox.setTag(checked);
		// Every path reaching this point ends with the layout hidden.
		fastForwardLayout.setVisibility(View.GONE);

	}

}
