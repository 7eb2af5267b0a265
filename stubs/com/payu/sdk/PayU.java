// Stand-in for the PayU payment-gateway SDK's PayU class (billing: it never charges anything).
// It builds the post data of a payment and of a gateway command, and holds the static data the
// app reads (stored cards, bank list and status); those are filled by GetResponseTask from the
// stand-in's own local tables. The payment itself is answered by ProcessPaymentActivity: not paid
// unless a test has called ProcessPaymentActivity.setNextResult(Activity.RESULT_OK).
package com.payu.sdk;

import android.app.Activity;
import android.net.Uri;

import com.payu.sdk.exceptions.HashException;
import com.payu.sdk.exceptions.MissingParameterException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayU {
	public enum PaymentMode {
		CC, DC, NB, STORED_CARDS, PAYU_MONEY
	}

	/** The user's saved cards: {card_no (masked), card_token, card_mode, name_on_card, card_brand, card_type}. */
	public static JSONArray storedCards;
	/** Net-banking banks: {code, title}. */
	public static JSONArray availableBanks;
	/** Bank code to 1 (up) or 0 (down). */
	public static Map<String, Integer> netBankingStatus;
	/** Card bins whose issuing bank is down (none here). */
	public static Object issuingBankDownBin;
	/** When availableBanks was last filled (ms). */
	public static long dataFetchedAt;

	private static final PayU instance = new PayU();

	public static PayU getInstance(Activity activity) {
		return instance;
	}

	/** The post data of a gateway command: command plus var1..varN. */
	public List<NameValuePair> getParams(String command, HashMap<String, String> vars) throws NoSuchAlgorithmException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("command", command));
		for (Map.Entry<String, String> var : vars.entrySet())
			list.add(new BasicNameValuePair(var.getKey(), var.getValue()));
		return list;
	}

	/** The post data of a payment: its fields and params, form-encoded, for ProcessPaymentActivity. */
	public String createPayment(Payment payment, Params params) throws MissingParameterException, HashException {
		Map<String, String> all = new LinkedHashMap<String, String>(payment.fields);
		if (params != null)
			all.putAll(params);
		Uri.Builder form = new Uri.Builder();
		for (Map.Entry<String, String> field : all.entrySet())
			if (field.getValue() != null)
				form.appendQueryParameter(field.getKey(), field.getValue());
		return form.build().getEncodedQuery();
	}
}
