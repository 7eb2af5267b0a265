/*
 * Lets the user enter a promo code, checks it with the server, and passes the resulting discount
 * to a PaymentSummaryFragment. Clicks switch among three states: the label, the input row with
 * accept and cancel buttons, and the result row with an edit button. Accepting trims the input and
 * queues a request carrying user, device, amount and code. On success it shows the result row and
 * works out the rupee discount from the returned code's fields. setFragment must be called before
 * accepting or editing, since those paths call the fragment directly.
 */
package com.bravotra.recharge.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.devspark.robototextview.widget.RobotoEditText;
import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.PromoCodeResponse;
import com.bravotra.recharge.ui.fragments.PaymentSummaryFragment;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.HashMap;
import java.util.Map;

public class PromoCodeLayout extends LinearLayout implements View.OnClickListener {
	TextView promoCodeLabel;
	View labelContainer, inputContainer, resultView;
	private TextView promoCodeText;
	private RobotoEditText promoInput;
	private ImageButton acceptButton, cancelButton, editButton;
	/**
	 * Set through setFragment, this supplies the order amount and receives the applied discount.
	 */
	PaymentSummaryFragment fragment;

	public PromoCodeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.promo_code_view, this);
		promoCodeLabel = (TextView) view.findViewById(R.id.textView_ps_promo_code_label);
		promoCodeText = (TextView) view.findViewById(R.id.textView_ps_promo_code);
		labelContainer = view.findViewById(R.id.promo_code_label_container);
		inputContainer = view.findViewById(R.id.input_container);
		promoInput = (RobotoEditText) view.findViewById(R.id.promo_input);
		acceptButton = (ImageButton) view.findViewById(R.id.promo_accept);
		cancelButton = (ImageButton) view.findViewById(R.id.promo_cancel_input);
		resultView = view.findViewById(R.id.promo_result_view);
		editButton=(ImageButton) view.findViewById(R.id.textView_ps_promo_code_edit);
		editButton.setOnClickListener(this);
		labelContainer.setOnClickListener(this);
		acceptButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		promoInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// Input is forced to upper case and limited to 14 characters, and the editor-action
		// listener is given this layout.
		promoInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(14)});
		promoInput.setOnEditorActionListener(new PromoCodeEditorActionListener(this));
	}

	public PromoCodeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PromoCodeLayout(Context context) {
		this(context, null);
	}

	private Map<String, String> buildParams(String promoCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", UserPrefs.getUserId());
		params.put("deviceId", AppUtils.getAndroidId(getContext()));
		// With no fragment set, the amount sent is the fixed string "10".
		params.put("amount", fragment != null ? fragment.getAmount() + "" : "10");
		params.put("promocode", promoCode);
		return params;
	}

	private void hideKeyboard() {
		// The context is cast to an Activity, and the keyboard is hidden only when some view has
		// focus, because that view's window token is needed.
		if (((Activity) getContext()).getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	/**
	 * A null code does nothing; otherwise a toast shows the computed discount and the fragment
	 * receives it along with the code string.
	 */
	void applyDiscount(PromoCodeResponse.PromoCode promoCode) {
		if (promoCode != null) {
			int discount=calculateDiscount(promoCode);
			Toast.makeText(getContext(), "Success."+"Discount of Rs "+discount, Toast.LENGTH_LONG).show();
			fragment.applyDiscount(discount,promoCode.getPromocode());
		}
	}

	/**
	 * Integer.valueOf throws NumberFormatException on non-numeric fields. cashType 0 means
	 * cashback and returns 0. cashType 1 with applicationType 0 returns the flat value. With
	 * applicationType 1 it is a percentage rounded up and capped at maxLimit: 250 at 5% gives
	 * 12.5, then 13, or 10 if maxLimit is 10. Below minAmount, or for other type codes, it returns 0.
	 */
	final int calculateDiscount(PromoCodeResponse.PromoCode promoCode) {
		// Every field is parsed before any check, so a non-numeric field fails here even when the
		// amount is below the minimum.
		int amount = fragment.getAmount(), maxLimit = Integer.valueOf(promoCode.getMaxLimit()),
				minAmount = Integer.valueOf(promoCode.getMinApplicableAmount()),
				applicationType = Integer.valueOf(promoCode.getApplicationType()),
				cashType = Integer.valueOf(promoCode.getCashtype()),
				value = Integer.valueOf(promoCode.getValue());
		if (promoCode != null && amount >= minAmount) {
			if (cashType == 0) {
				// The cashback path only shows a toast and sets no text on the result label.
				fragment.showToast("You will get a cashback of "+promoCode.getValue());
				amount = 0;
			} else if (cashType == 1) {
				if (applicationType == 0) {
					promoCodeText.setText("-Rs " + promoCode.getValue());
					amount = Integer.valueOf(promoCode.getValue());
				} else if (applicationType == 1) {
					// percentage discount, capped at the max limit
					amount=(int) Math.ceil(amount*value/100f);
					if (amount <= maxLimit) {
						promoCodeText.setText("-Rs "+amount );						
					} else {
						promoCodeText.setText("-Rs " + promoCode.getMaxLimit());
						amount = maxLimit;
					}
				} else amount = 0;
			} else amount = 0;
		} else amount = 0;
		return amount;
	}

	final void validatePromoCode() {
		// Surrounding spaces are dropped, and a blank code sends nothing and shows no message.
		final String code = promoInput.getText().toString().trim();
		if (!TextUtils.isEmpty(code)) {
			GsonRequest<PromoCodeResponse> re = new GsonRequest<PromoCodeResponse>(getContext(), AppController.baseUrl
					+ "validatePromo", PromoCodeResponse.class, buildParams(code),
					new Response.Listener<PromoCodeResponse>() {

						@Override
						public void onResponse(PromoCodeResponse response) {
							if (response.isSuccess()) {
								PromoCodeResponse.PromoCode pc = response.getPromoCode();
								// This provisional "-value" text remains for a cashback code, but
								// for cashType 1 calculateDiscount replaces it with "-Rs" text.
								promoCodeText.setText("-" + pc.getValue());
								acceptButton.setVisibility(View.GONE);
								labelContainer.setVisibility(View.GONE);
								inputContainer.setVisibility(View.GONE);
								resultView.setVisibility(View.VISIBLE);
								// The "##" placeholder in the label string is replaced by the
								// entered code.
								promoCodeLabel.setText(getResources().getString(R.string.ps_promo_code).replace("##", code));
								applyDiscount(pc);
							} else {
								// A rejected code shows the server's message and keeps the input
								// row open for another try.
								Toast.makeText(getContext(), "Error:  "+response.getMessage(), Toast.LENGTH_LONG).show();
								inputContainer.setVisibility(VISIBLE);
								labelContainer.setVisibility(View.GONE);
							}
							// The progress dialog shown before queuing is dismissed on both
							// outcomes here, as well as in the error listener.
							fragment.hideProgressDialog();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							inputContainer.setVisibility(VISIBLE);
							labelContainer.setVisibility(View.GONE);
							Toast.makeText(getContext(), "Error: Service Unavailable", Toast.LENGTH_LONG).show();
							fragment.hideProgressDialog();
						}
					});
			// Without a network the request is never queued and no progress dialog appears; only a
			// centered toast is shown.
			if (AppUtils.isNetworkAvailable(getContext())) {
				fragment.showProgressDialog(getContext());
				AppController.getInstance().addToRequestQueueWithTag(((Activity) getContext()),re,
						"validatePromo_req");
			} else {
				Toast toast = Toast.makeText(getContext(),
						getResources().getString(R.string.network_not_found), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	public final void setFragment(PaymentSummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping the label clears any old text, opens the input row, and requests the soft
		// keyboard.
		case R.id.promo_code_label_container:
			labelContainer.setVisibility(View.GONE);
			promoInput.setText("");
			inputContainer.setVisibility(VISIBLE);
			promoInput.requestFocus();
			((InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE))
					.showSoftInput(promoInput, InputMethodManager.SHOW_IMPLICIT);
			break;
		case R.id.promo_cancel_input:
			// Cancel hides the keyboard, clears the text, and returns to the label.
			hideKeyboard();
			labelContainer.setVisibility(View.VISIBLE);
			promoInput.setText("");
			inputContainer.setVisibility(View.GONE);
			break;
		case R.id.textView_ps_promo_code_edit:
			labelContainer.setVisibility(View.GONE);
			inputContainer.setVisibility(VISIBLE);
			resultView.setVisibility(View.GONE);
			acceptButton.setVisibility(VISIBLE);
			promoInput.requestFocus();
			((InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE))
			.showSoftInput(promoInput, InputMethodManager.SHOW_IMPLICIT);
			// Editing withdraws the applied discount by sending zero and a null code to the
			// fragment before a new code is entered.
			fragment.applyDiscount(0, null);
			break;
		case R.id.promo_accept:
			hideKeyboard();
			validatePromoCode();
			break;
		default:
			break;
		}

	}
}
