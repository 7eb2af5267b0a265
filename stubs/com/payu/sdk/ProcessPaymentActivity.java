// Stand-in for the PayU payment-gateway SDK's payment screen (billing: no card is ever charged).
// It takes the "postData" that PayU.createPayment built and at once finishes with the outcome:
// by default NOT PAID (RESULT_CANCELED, extra "result" = "cancelled"; nothing is posted). Only
// after a test's own call ProcessPaymentActivity.setNextResult(Activity.RESULT_OK) is the next
// payment (that one only) taken as paid: the gateway's success form (txnid, amount, mode,
// status, mihpayid, error "E000", error_Message) is POSTed to the payment's surl, a "store_card"
// card goes into the stand-in's card vault, and it finishes RESULT_OK with extra "result" = the
// surl reply.
package com.payu.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ProcessPaymentActivity extends Activity {
	private static int nextResult = RESULT_CANCELED;

	/** Test hook: RESULT_OK makes the gateway take the next payment; anything else = not paid. */
	public static void setNextResult(int resultCode) {
		nextResult = resultCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean paid = nextResult == RESULT_OK;
		nextResult = RESULT_CANCELED;
		Map<String, String> form = new HashMap<String, String>();
		Uri post = Uri.parse("?" + getIntent().getStringExtra("postData"));
		for (String name : post.getQueryParameterNames())
			form.put(name, post.getQueryParameter(name));
		Intent data = new Intent();
		if (paid) {
			storeCard(form);
			data.putExtra("result", postSuccess(form));
		} else {
			data.putExtra("result", "cancelled");
		}
		setResult(paid ? RESULT_OK : RESULT_CANCELED, data);
		finish();
	}

	/** POSTs the success form to surl (off the main thread, waited for); returns the reply. */
	private static String postSuccess(final Map<String, String> form) {
		Uri.Builder body = new Uri.Builder();
		body.appendQueryParameter("txnid", String.valueOf(form.get("txnid")));
		body.appendQueryParameter("amount", String.valueOf(form.get("amount")));
		body.appendQueryParameter("mode", String.valueOf(form.get("mode")));
		body.appendQueryParameter("status", "success");
		body.appendQueryParameter("mihpayid", String.valueOf(System.currentTimeMillis()));
		body.appendQueryParameter("error", "E000");
		body.appendQueryParameter("error_Message", "No Error");
		final byte[] bytes = body.build().getEncodedQuery().getBytes();
		final String[] reply = {""};
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(form.get("surl")).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(bytes);
					out.close();
					InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
					ByteArrayOutputStream text = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; in != null && (n = in.read(buffer)) > 0; )
						text.write(buffer, 0, n);
					reply[0] = text.toString("UTF-8");
				} catch (Exception e) {
					reply[0] = "Error: " + e;
				}
			}
		});
		thread.start();
		try {
			thread.join(30000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return reply[0];
	}

	/** A paid card payment with store_card=1 saves the card (masked) for user_credentials. */
	private static void storeCard(Map<String, String> form) {
		String number = form.get("ccnum");
		if (!"1".equals(form.get("store_card")) || number == null || number.length() < 10)
			return;
		try {
			String masked = number.substring(0, 6) + number.substring(6, number.length() - 4).replaceAll(".", "X")
					+ number.substring(number.length() - 4);
			JSONObject card = new JSONObject().put("card_no", masked)
					.put("card_token", UUID.randomUUID().toString().replace("-", ""))
					.put("card_mode", String.valueOf(form.get("mode"))).put("card_type", String.valueOf(form.get("mode")))
					.put("name_on_card", form.containsKey("card_name") ? form.get("card_name") : String.valueOf(form.get("ccname")))
					.put("card_brand", Cards.getIssuer(number));
			synchronized (GetResponseTask.vault) {
				JSONArray cards = GetResponseTask.vault.get(form.get("user_credentials"));
				if (cards == null)
					GetResponseTask.vault.put(form.get("user_credentials"), cards = new JSONArray());
				cards.put(card);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
