/*
 * Shows the user's saved payment cards in a horizontal strip and turns a CVV typed for one of them
 * into stored-card payment parameters. On view creation it either renders the cards already in
 * PayU.storedCards or sends a fetch through GetResponseTask, whose reply reaches onGetResponse and
 * triggers the rendering. Each rendered row gets a CvvTextWatcher2, so typing leads to
 * onCvvEntered, which hands the token, CVV and merchant key to the PaymentListener2 only when the
 * CVV length fits the card type. Deleting sends a delete request followed at once by a reload, and
 * every reply goes back through onGetResponse.
 */
package com.bravotra.recharge.ui.fragments.payment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.devspark.robototextview.widget.RobotoEditText;
import com.devspark.robototextview.widget.RobotoTextView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.ui.base.BaseFragment.JsonResponseListener;
import com.bravotra.recharge.ui.base.BaseFragment.PaymentListener2;
import com.bravotra.recharge.utils.PayUHelper;
import com.payu.sdk.Cards;
import com.payu.sdk.Constants;
import com.payu.sdk.GetResponseTask;
import com.payu.sdk.Params;
import com.payu.sdk.PayU;
import com.payu.sdk.PayU.PaymentMode;
import com.payu.sdk.PaymentListener;
import com.payu.sdk.fragments.ProcessPaymentFragment;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StoredCardFragment extends
		ProcessPaymentFragment implements
		JsonResponseListener, PaymentListener {

	/**
	 * Receives the chosen payment mode and its parameters; may be null until setPaymentListener is
	 * called.
	 */
	private PaymentListener2 paymentListener;
	private LinearLayout cardContainer;
	private HorizontalScrollView cardScrollView;
	private ProgressBar progressBar;
	private RobotoTextView noCardFoundView;
	private RobotoTextView storedCardInfoView;

	String cardLabel = "Credit card";
	/**
	 * Notified from onActivityCreated; it must be set before then to be called.
	 */
	private BankReadyCallback callback;
	long lastSelectedTime = 0;

	public static StoredCardFragment newInstance() {
		return new StoredCardFragment();
	}

	/**
	 * Splits the number into groups of four, putting " - " after groups that start below index 12
	 * and eight spaces after later ones. For example, 4111XXXXXXXX1111 becomes "4111 - XXXX - XXXX
	 * - 1111" plus trailing spaces, which populateCards trims. Null or empty input gives an empty
	 * string, and four or fewer characters come back unchanged.
	 */
	private static String formatCardNumber(String cardNo) {
		String formattedCardNumber = "";
		if (TextUtils.isEmpty(cardNo))
			return formattedCardNumber;

		StringBuilder formatedNumber = new StringBuilder();
		String cardNumber = cardNo;

		if (cardNo.length() > 4) {
			int length = cardNo.length();

			for (int i = 0; i < length; i = i + 4) {
				String fourDigits = cardNo.substring(i,
						Math.min(length, i + 4));
				formatedNumber.append(fourDigits).append(
						(i < 12 ? " - " : "        "));
			}
			cardNumber = formatedNumber.toString();
		}
		return cardNumber;
	}

	/**
	 * AMEX, VISA and RUPAY must match exactly, ignoring case, while Maestro and Mastercard match
	 * by substring, with MAES tested first. An unknown or empty issuer leaves the image view's
	 * existing drawable.
	 */
	private static void setIssuerIcon(String issuer, ImageView cardIcon) {
		int drawable = 0;
		if (!TextUtils.isEmpty(issuer)) {
			if (issuer.equalsIgnoreCase("AMEX"))
				drawable = R.drawable.amex;
			else if (issuer.equalsIgnoreCase("VISA"))
				drawable = R.drawable.visa;
			else if (issuer.equalsIgnoreCase("RUPAY"))
				drawable = R.drawable.rupay;
			else if (issuer.toUpperCase().contains("MAES"))
				drawable = R.drawable.maestro;
			else if (issuer.toUpperCase().contains("MAST"))
				drawable = R.drawable.master;

			if (drawable > 0)
				cardIcon.setImageResource(drawable);
		}

	}

	/**
	 * Shows a dialog that can't be dismissed with back and names the masked card. If the card has
	 * no card_no, getString throws before show and no dialog appears.
	 */
	private void confirmDelete(final JSONObject card) {
		try {
			new AlertDialog.Builder(getActivity())
					.setTitle("Delete card")
					.setCancelable(false)
					.setMessage(
							"Do you want to delete "
									+ card.getString("card_no") + " ?")
					.setPositiveButton(android.R.string.ok,
							new ConfirmDeleteListener(this, card))
					.setNegativeButton(android.R.string.cancel,
							new CancelDeleteListener(this)).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the same CVV-length rule as onCvvEntered, but to a card number passed in separately.
	 */
	@SuppressWarnings("unused")
	private void submitCvv(JSONObject card, String cardNumber, String cvv) {
		boolean cvvOk = true;
		try {
			if ((cardNumber.matches("^3[47]+[0-9|X]*") && cvv.length() != 4)
					|| (!cardNumber.matches("^3[47]+[0-9|X]*") && cvv.length() != 3))
				cvvOk = false;
			if (cvvOk)
				payWithStoredCard(card, cvv);
			else
				payWithStoredCard(null, null);

		} catch (Exception e) {
			e.printStackTrace();
			payWithStoredCard(null, null);
		}
	}

	/**
	 * Asks for the saved cards of the key built by PayUHelper; getParams can throw
	 * NoSuchAlgorithmException, and in that case no request is sent and the progress bar stays
	 * visible.
	 */
	private void loadStoredCards() {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("var1", PayUHelper.buildUserKey());
		try {
			List<NameValuePair> hashData = PayU.getInstance(getActivity())
					.getParams("get_user_cards", params);
			new GetResponseTask(this).execute(hashData);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The user key comes from PayUHelper.buildUserKey. The reply to this request
	 * also lands in onGetResponse.
	 */
	void deleteCard(final JSONObject card) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("var1", PayUHelper
					.buildUserKey());

			// A card without card_token throws JSONException here, so neither the delete nor the
			// reload is sent.
			params.put("var2", card.getString("card_token"));
			List<NameValuePair> hashData = PayU.getInstance(getActivity())
					.getParams("delete_user_card", params);
			new GetResponseTask(this).execute(hashData);
			// The reload starts without waiting for the delete task; since each reply goes to
			// onGetResponse, the list is redrawn from PayU.storedCards each time.
			loadStoredCards();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The card's card_mode string must name a PaymentMode constant; otherwise valueOf throws
	 * IllegalArgumentException, which is not caught here. A missing card_token instead clears the
	 * listener's option with nulls.
	 */
	private void payWithStoredCard(JSONObject card, String cvv) {
		Params cardParams = new Params();
		try {
			cardParams.put("ccvv", cvv);
			cardParams.put("key", AppController.getInstance().payuMerchantKey);
			cardParams.put("store_card_token", card.getString("card_token"));
			if (paymentListener != null)
				paymentListener.setPaymentOption(PaymentMode.valueOf(card
						.getString("card_mode")), cardParams);

		} catch (JSONException e) {
			e.printStackTrace();
			if (paymentListener != null)
				paymentListener.setPaymentOption(null, null);
		}
	}

	private void populateCards() {
		progressBar.setVisibility(View.GONE);
		// Removing the old rows first keeps repeated replies from stacking duplicate cards.
		cardContainer.removeAllViews();
		if (PayU.storedCards.length() > 0) {
			storedCardInfoView.setVisibility(View.VISIBLE);
			for (int i = 0; i < PayU.storedCards.length(); i++) {
				try {
					JSONObject card = (JSONObject) PayU.storedCards.get(i);
					if (card == null)
						continue;

					View cardDesign = LayoutInflater.from(getActivity())
							.inflate(R.layout.card_item, null);
					// A failure while filling a row is only logged; the partly filled row is still
					// added below.
					try {
						TextView cardNumber = (TextView) cardDesign
								.findViewById(R.id.cardNumberTextView);

						String cardNo = card.getString("card_no").trim();
						String num = formatCardNumber(cardNo);
						cardNumber.setText(num.trim());

						ImageView cardIcon = (ImageView) cardDesign
								.findViewById(R.id.card_issuer_drawable);

						// Masked digits written as X or x are replaced with 0 so issuer detection
						// sees an all-digit number.
						String issuer = Cards.getIssuer(card.getString(
								"card_no").replaceAll("X", "0")
								.replaceAll("x", "0"));

						setIssuerIcon(issuer, cardIcon);

						if (issuer != null) {
							// Only Amex rows widen the CVV field to four characters; other rows
							// keep the limit from the layout.
							if (issuer.equalsIgnoreCase("AMEX")) {
								EditText cvvView = (EditText) cardDesign
										.findViewById(R.id.cardNumberCVV);
								InputFilter[] FilterArray = new InputFilter[1];
								FilterArray[0] = new InputFilter.LengthFilter(
										4);
								cvvView.setFilters(FilterArray);
							}
						}

						RobotoEditText cardNumberCvv = (RobotoEditText) cardDesign
								.findViewById(R.id.cardNumberCVV);
						// The watcher is bound to this row's card, so onCvvEntered knows which
						// token to pay with.
						cardNumberCvv
								.addTextChangedListener(new CvvTextWatcher2(
										this, card));

						TextView cardName = (TextView) cardDesign
								.findViewById(R.id.cardNameTextView);
						cardName.setText(card.getString("name_on_card"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Margins are raw pixels, not density-scaled.
					lp.leftMargin = 15;
					lp.rightMargin = 15;
					cardContainer.addView(cardDesign, lp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			cardScrollView.setVisibility(View.VISIBLE);
		} else {
			// An empty card list shows the no-card message and hides both the strip and the info
			// text.
			noCardFoundView.setVisibility(View.VISIBLE);
			cardScrollView.setVisibility(View.GONE);
			storedCardInfoView.setVisibility(View.GONE);
		}

	}

	/**
	 * Announces STORED_CARDS straight away with no parameters; a null argument throws
	 * NullPointerException on that call.
	 */
	public final void setPaymentListener(PaymentListener2 paymentListener) {
		this.paymentListener = paymentListener;
		this.paymentListener.setPaymentOption(PaymentMode.STORED_CARDS, null);
	}

	public final void setCallback(BankReadyCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onPaymentOptionSelected(PaymentMode paymentOption) {
	}

	// Amex numbers (34/37) need a four-digit CVV, all others three digits
	@Override
	public final void onCvvEntered(JSONObject card, String cvv) {
		boolean cvvOk = true;

		try {
			String cardNumber = card.getString("card_no");

			try {
				// matches() must cover the whole number: a 3, one or more 4s or 7s, then digits, X
				// or a literal bar. So 378282XXXXX0005 needs four CVV characters and
				// 4111XXXXXXXX1111 needs three.
				if ((cardNumber.matches("^3[47]+[0-9|X]*") && cvv.length() != 4)
						|| (!cardNumber.matches("^3[47]+[0-9|X]*") && cvv
								.length() != 3))
					cvvOk = false;
				if (cvvOk)
					payWithStoredCard(card, cvv);
				else
					payWithStoredCard(null, null);

			} catch (Exception e) {
				e.printStackTrace();
				payWithStoredCard(null, null);
			}
		} catch (Exception e) {
			// Reached when card_no is missing or the retry above also throws; the listener is then
			// left with no payment option.
			e.printStackTrace();
			if (paymentListener != null)
				paymentListener.setPaymentOption(null, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fires once the activity exists, whether or not the cards have loaded yet.
		if (callback != null)
			callback.onBanksReady();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_stored, container, false);
	}

	@Override
	public void onGetResponse(String response) {
		// The raw reply is logged only when the SDK's DEBUG flag is set.
		if (Constants.DEBUG)
			Log.d(StoredCardFragment.class.getSimpleName(), response);
		// Renders from the static PayU.storedCards, not from the response text.
		if (PayU.storedCards != null)
			populateCards();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		cardScrollView = (HorizontalScrollView) view
				.findViewById(R.id.card_view);
		noCardFoundView = (RobotoTextView) view
				.findViewById(R.id.noCardFoundTextView);
		progressBar = (ProgressBar) view.findViewById(R.id.loading_progress);
		storedCardInfoView = (RobotoTextView) view
				.findViewById(R.id.stored_card_info);
		// The progress bar stays up until populateCards hides it.
		progressBar.setVisibility(View.VISIBLE);

		cardContainer = (LinearLayout) getView().findViewById(
				R.id.stored_card_container);
		cardScrollView.setVisibility(View.GONE);
		// Cards already held in PayU.storedCards are shown without a network call; otherwise a
		// fetch starts and rendering waits for onGetResponse.
		if (PayU.storedCards != null)
			populateCards();
		else
			loadStoredCards();

	}

}
