package com.bravotra.recharge.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.app.Navigator;
import com.bravotra.recharge.model.KeyValue;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.model.SavedCount;
import com.bravotra.recharge.model.SavedLabel;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.PayUHelper;
import com.bravotra.recharge.utils.UserPrefs;

public class ParseDeepLinkActivity extends Activity {
	/**
	 * Query names given, in order, to the path segments of a viewPlans link: segment i becomes
	 * deepLinkParamNames[i], and segments past the fifth are dropped.
	 */
	private String[] deepLinkParamNames = { "rechargeType", "operator",
			"circle", "category", "amount" };

	/**
	 * Starts app indexing for the route this link maps to. The key into
	 * AppController.deepLinkRoutes is the link text before queryStart, so a link with parameters
	 * and one without reach the same entry. The entry's value is parsed as the app URI and its key
	 * as the web URI, and an unknown key does nothing.
	 */
	private void openMappedLink() {
		String appUri;
		String webUri;

		int queryStart = -1;
		String linkUri = getLinkUri();
		String path = "";
		if (linkUri.contains("?"))
			queryStart = linkUri.indexOf(63);
		if (queryStart >= 0) {
			path = linkUri.substring(0, queryStart);
			KeyValue route = AppController.deepLinkRoutes.get(path);
			if (route != null) {
				appUri = route.getValue();
				webUri = route.getKey();
				AppUtils.startAppIndexing(
						AppController.getInstance().getApplicationContext(),
						Uri.parse(appUri), Uri.parse(webUri));
			}
		} else {
			KeyValue route = AppController.deepLinkRoutes.get(linkUri);
			if (route != null) {
				appUri = route.getValue();
				webUri = route.getKey();
				AppUtils.startAppIndexing(
						AppController.getInstance().getApplicationContext(),
						Uri.parse(appUri), Uri.parse(webUri));
			}
		}
	}

	/**
	 * A verified user gets Navigator code 1 with the raw link text; anyone else gets code 4, and
	 * the link is not passed on.
	 */
	private void openLinkPage(String link) {

		boolean verified = UserPrefs.isVerified(AppController.getInstance()
				.getApplicationContext());
		if (verified)
			Navigator.launchWithData(this, (byte) 1, link);
		else
			Navigator.launch(this, (byte) 4);
	}

	/**
	 * Returns an empty string when the intent has no data. With data but no such parameter,
	 * Uri.getQueryParameter returns null, so callers must handle both.
	 */
	private String getQueryParam(String name) {
		Intent intent = getIntent();
		if ((intent != null) && (intent.getData() != null)) {
			return intent.getData().getQueryParameter(name);
		}
		return "";
	}

	/**
	 * Ends app indexing for the same route key that openMappedLink would use, passing no context
	 * to AppUtils; the steps match onStop's.
	 */
	private void openMappedLinkNoContext() {
		String appUri;
		String webUri;

		int queryStart = -1;
		String linkUri = getLinkUri();
		String path = "";

		if (linkUri.contains("?"))
			queryStart = linkUri.indexOf(63);

		if (queryStart >= 0) {
			path = linkUri.substring(0, queryStart);
			KeyValue route = AppController.deepLinkRoutes
					.get(path);
			if (route != null) {
				appUri = route.getValue();
				webUri = route.getKey();
				AppUtils.endAppIndexing(Uri.parse(appUri), Uri.parse(webUri));
			}
		} else {
			KeyValue route = AppController.deepLinkRoutes
					.get(linkUri);
			if (route != null) {
				appUri = route.getValue();
				webUri = route.getKey();
				AppUtils.endAppIndexing(Uri.parse(appUri), Uri.parse(webUri));
			}
		}
	}

	/**
	 * Turns the link's query into a RechargeOrder. A missing rechargeType defaults to 1 and a
	 * missing numberType to 0, and the amount is read as a double and truncated, so amount=149.90
	 * becomes 149. Any exception is only printed: a non-numeric rechargeType throws before any
	 * setter runs and yields a blank order, while a bad amount leaves only the mobile set. The
	 * caller never gets null.
	 */
	private RechargeOrder buildRechargeRequest() {
		RechargeOrder rechargeOrder = new RechargeOrder();
		try {
			PayUHelper.fetchVouchersAndGoals(this);

			String mobile = getQueryParam("mobile");
			String strAmount = getQueryParam("amount");
			String strOperator = getQueryParam("operator");
			String circle = getQueryParam("circle");
			String accountNumber = getQueryParam("accountNumber");
			String strCrNumber = getQueryParam("crNumber");
			String strType = getQueryParam("rechargeType");
			strType = strType != null ? strType : "1";
			String strCode = getQueryParam("stdCode");
			String strNumberType = getQueryParam("numberType");
			strNumberType = strNumberType != null ? strNumberType : "0";
			int rechargeType = Integer.valueOf(strType);
			int numberType = Integer.valueOf(strNumberType);
			SavedCount savedItemDetail = RechargeQueries
					.findOperatorByCode(strOperator);
			SavedLabel savedCircle = null;

			// The circle lookup and the later circle fields are skipped for an empty code, so a
			// missing circle leaves referenceId unset.
			if (circle != null && circle.length() > 0) {
				savedCircle = RechargeQueries.findCircleByCode(circle);
			}
			rechargeOrder.setMobile(mobile != null ? mobile : "");
			rechargeOrder.setAmount(strAmount != null ? Double.valueOf(strAmount)
					.intValue() : 0);
			rechargeOrder.setRechargeNumber(strOperator != null ? strOperator : "");
			rechargeOrder.setStdCode(strCode);
			rechargeOrder.setSubscriber(savedItemDetail != null ? savedItemDetail.getOperatorName()
					: "");
			rechargeOrder.setOperatorCode(accountNumber != null ? accountNumber : mobile);
			rechargeOrder.setRechargeType(rechargeType);
			rechargeOrder.setCrNumber(strCrNumber);
			rechargeOrder.setNumberType(numberType);
			if (circle != null && circle.length() > 0) {
				rechargeOrder.setCircle(circle);
				if (savedCircle != null) {
					rechargeOrder.setReferenceId(savedCircle.getCircleName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rechargeOrder;
	}

	private void rewriteViewPlansIntent() {
		StringBuilder suffix = new StringBuilder();
		Intent intent = getIntent();
		String action = intent.getAction();
		String content = intent.getDataString();

		if (Intent.ACTION_VIEW.equals(action) && content != null
				&& content.length() > 0) {
			String path = "";
			// path segments after the 19-character "onepay://viewPlans/" prefix
			if (content.length() >= 19)
				path = content.substring(19);
			String[] fields = path.split("/");
			int len = Math.min(fields.length, deepLinkParamNames.length);
			if (len > 0) {
				fields[0] = RechargeOrder.toRechargeType(fields[0]);
			}

			suffix.append("onepay://viewPlans" + "?");

			for (int i = 0; i < len; i++) {
				// 要添加的参数名
				suffix.append(deepLinkParamNames[i] + "=" + fields[i]);
				if (i < len - 1)
					suffix.append("&");
			}
			getIntent().setData(Uri.parse(suffix.toString()));
		}
	}

	/**
	 * Gives the whole link text, or an empty string when there is none, so the contains checks in
	 * onCreate never see null.
	 */
	private String getLinkUri() {
		Intent intent = getIntent();
		if ((intent != null) && (intent.getData() != null))
			return intent.getData().toString();
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String linkUri = getLinkUri();

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Tag-based cancel exists from API level 5, so it clears the notification with tag WePays
		// and id 0; older levels cancel by the tag's hash used as the id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			notificationManager.cancel("WePays", 0);
		} else {
			notificationManager.cancel("WePays".hashCode());
		}

		RechargeOrder order = null;
		if (!linkUri.contains("onepay://launch")) {
			if (linkUri.contains("onepay://register")) {
				openMappedLink();
				Navigator.launch(this, (byte) 0);
			} else if (linkUri.contains("onepay://orderHistory")) {
				openMappedLink();
				openLinkPage(linkUri);
			} else if (linkUri.contains("onepay://aboutUs")) {
				openMappedLink();
				openLinkPage(linkUri);
			} else if (linkUri.contains("onepay://faqs")) {
				openMappedLink();
				openLinkPage(linkUri);
			} else if (linkUri.contains("onepay://notifications")) {
				openMappedLink();
				openLinkPage(linkUri);
			} else if (linkUri.contains("onepay://myVouchers")) {
				openMappedLink();
				openLinkPage(linkUri);
			} else if (linkUri.contains("onepay://promo")) {
				openMappedLink();
				openLinkPage(linkUri);
			} else if (linkUri.contains("onepay://contactUs")) {
				openMappedLink();
				boolean verified = UserPrefs.isVerified(AppController.getInstance()
						.getApplicationContext());
				if (verified) {
					// Besides the query fields, the contact-us order carries the link's
					// transactionId and createdAt, with status 0.
					order = buildRechargeRequest();
					order.setDeepLink("onepay://contactUs");
					RechargeOrder.TransactionStatus status = order.new TransactionStatus();
					status.setTransactionId(getQueryParam("transactionId"));
					status.setCreatedAt(getQueryParam("createdAt"));
					order.setTransactionStatus(status);
					order.setStatus(0);
					RechargeOrder passedOrder = order;
					// An order without a mobile number is not forwarded, and Navigator gets null
					// instead.
					if ((order.getMobile() == null)
							|| (order.getMobile().isEmpty()))
						passedOrder = null;
					Navigator.launchWithData(this, (byte) 1, passedOrder);
				} else {
					Navigator.launch(this, (byte) 4);
				}
			} else if (linkUri.contains("onepay://alertMsg")) {
				openMappedLink();
				openLinkPage(linkUri);
			} else if (linkUri.contains("onepay://viewPlans")) {
				StringBuilder suffix = new StringBuilder();

				Intent intent = getIntent();
				String action = intent.getAction();
				String content = intent.getDataString();

				if (Intent.ACTION_VIEW.equals(action) && content != null
						&& content.length() > 0) {
					String path = "";
					// path segments after the 19-character "onepay://viewPlans/" prefix
					if (content.length() >= 19)
						path = content.substring(19);
					String[] fields = path.split("/");
					int len = Math.min(fields.length, deepLinkParamNames.length);
					if (len > 0) {
						fields[0] = RechargeOrder.toRechargeType(fields[0]);
					}

					suffix.append("onepay://viewPlans" + "?");

					for (int i = 0; i < len; i++) {
						// 要添加的参数名
						suffix.append(deepLinkParamNames[i] + "=" + fields[i]);
						if (i < len - 1)
							suffix.append("&");
					}
					getIntent().setData(Uri.parse(suffix.toString()));
				}

				openMappedLink();
				boolean verified = UserPrefs.isVerified(AppController.getInstance()
						.getApplicationContext());
				if (verified) {
					order = buildRechargeRequest();
					order.setDeepLink("onepay://viewPlans");
					Navigator.launchWithData(this, (byte) 1, order);
				} else {
					Navigator.launch(this, (byte) 4);
				}
			} else if (linkUri.contains("onepay://recharge")) {
				openMappedLink();
				boolean verified = UserPrefs.isVerified(AppController.getInstance()
						.getApplicationContext());
				if (verified) {
					order = buildRechargeRequest();
					order.setDeepLink("onepay://recharge");
					RechargeOrder passedOrder = order;
					// Same mobile rule as contactUs.
					if ((order.getMobile() == null)
							|| (order.getMobile().isEmpty()))
						passedOrder = null;
					Navigator.launchWithData(this, (byte) 1, passedOrder);
				} else {
					Navigator.launch(this, (byte) 4);
				}
			} else if (linkUri.contains("onepay://referral")) {
				openMappedLink();
				openLinkPage(linkUri);
			} else {
				// An unmatched link still starts indexing if its route is mapped, then goes to
				// code 4 without a verification check.
				openMappedLink();
				Navigator.launch(this, (byte) 4);
			}
		} else {
			openMappedLink();
			Navigator.launch(this, (byte) 4);
		}
		// Every branch ends here, so the activity closes as soon as it has dispatched the link.
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		String linkUri = getLinkUri();
		int queryStart = -1;
		if (linkUri.contains("?"))
			queryStart = linkUri.indexOf(63);
		String path = "";
		KeyValue route;
		String appUri;
		String webUri;
		if (queryStart >= 0) {
			path = linkUri.substring(0, queryStart);
			route = AppController.deepLinkRoutes.get(path);
			if (route != null) {
				appUri = route.getValue();
				webUri = route.getKey();
				AppUtils.endAppIndexing(Uri.parse(appUri), Uri.parse(webUri));
			}
		} else {
			route = AppController.deepLinkRoutes.get(linkUri);
			if (route != null) {
				appUri = route.getValue();
				webUri = route.getKey();
				AppUtils.endAppIndexing(Uri.parse(appUri), Uri.parse(webUri));
			}

		}
	}
}
