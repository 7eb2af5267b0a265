// Stand-in for the PayU payment-gateway SDK's GetResponseTask: runs one gateway command and hands
// the reply text to the listener. Nothing goes to a network: the commands are answered from local
// tables (a fixed net-banking bank list, all banks up, and the card vault that paid payments with
// "store_card" fill). It fills the PayU statics as the real SDK does. Charges nothing.
package com.payu.sdk;

import android.os.AsyncTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetResponseTask extends AsyncTask<List<NameValuePair>, Void, Map<String, String>> {
	/** Net-banking banks offered: code, title. */
	static final String[][] BANKS = {{"AXIB", "AXIS Bank NetBanking"}, {"HDFB", "HDFC Bank"},
			{"ICIB", "ICICI Netbanking"}, {"SBIB", "State Bank of India"}, {"YESB", "Yes Bank"},
			{"162B", "Kotak Mahindra Bank"}};
	/** Saved cards by user key (user_credentials). */
	static final Map<String, JSONArray> vault = new HashMap<String, JSONArray>();

	private final PaymentListener listener;

	public GetResponseTask(PaymentListener listener) {
		this.listener = listener;
	}

	@Override
	protected Map<String, String> doInBackground(List<NameValuePair>... lists) {
		Map<String, String> vars = new HashMap<String, String>();
		for (NameValuePair pair : lists[0])
			vars.put(pair.getName(), pair.getValue());
		return vars;
	}

	/** On the main thread, like the real SDK: fills the statics, then calls the listener. */
	@Override
	protected void onPostExecute(Map<String, String> vars) {
		String reply;
		try {
			reply = answer(vars.get("command"), vars.get("var1"), vars.get("var2"));
		} catch (JSONException e) {
			reply = "Error: " + e.getMessage();
		}
		if (listener != null)
			listener.onGetResponse(reply);
	}

	private static String answer(String command, String user, String token) throws JSONException {
		if ("payment_related_details_for_mobile_sdk".equals(command)) {
			JSONArray banks = new JSONArray();
			for (String[] bank : BANKS)
				banks.put(new JSONObject().put("code", bank[0]).put("title", bank[1]));
			PayU.availableBanks = banks;
			PayU.storedCards = cardsOf(user);
			PayU.dataFetchedAt = System.currentTimeMillis();
			return new JSONObject().put("status", 1).put("netBanking", banks).put("userCards", PayU.storedCards).toString();
		}
		if ("vas_for_mobile_sdk".equals(command)) {
			Map<String, Integer> status = new HashMap<String, Integer>();
			for (String[] bank : BANKS)
				status.put(bank[0], 1);
			PayU.netBankingStatus = status;
			PayU.issuingBankDownBin = new JSONObject();
			return new JSONObject().put("netBankingStatus", new JSONObject(status)).put("issuingBankDownBins", new JSONObject()).toString();
		}
		if ("get_user_cards".equals(command)) {
			PayU.storedCards = cardsOf(user);
			return new JSONObject().put("status", PayU.storedCards.length() > 0 ? 1 : 0)
					.put("msg", PayU.storedCards.length() > 0 ? "Cards fetched successfully" : "Card not found.")
					.put("user_cards", PayU.storedCards).toString();
		}
		if ("delete_user_card".equals(command)) {
			JSONArray cards = cardsOf(user);
			for (int n = 0; n < cards.length(); n++) {
				if (cards.getJSONObject(n).getString("card_token").equals(token)) {
					synchronized (vault) {
						vault.get(user).remove(n);
					}
					return new JSONObject().put("status", 1).put("msg", "Card deleted successfully").toString();
				}
			}
			return new JSONObject().put("status", 0).put("msg", "Card not found.").toString();
		}
		if ("check_offer_status".equals(command))
			return new JSONObject().put("status", 0).put("msg", "Invalid offer key").toString();
		return "Error: unknown command " + command;
	}

	/** A copy of the user's saved cards (empty when none). */
	static JSONArray cardsOf(String user) throws JSONException {
		synchronized (vault) {
			JSONArray cards = vault.get(user);
			return new JSONArray(cards == null ? "[]" : cards.toString());
		}
	}
}
