package com.bravotra.recharge.appsflyer;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.bravotra.recharge.app.AppController;

import java.util.Map;

/**
 * The Class AppsFlyerTracker.
 */
public final class AppsFlyerTracker {
	
	/** The instance. */
	private static AppsFlyerTracker instance;

	/**
	 * Gets the single instance of AppsFlyerTracker.
	 *
	 * @return single instance of AppsFlyerTracker
	 */
	public static synchronized AppsFlyerTracker getInstance() {
		// The method is synchronized, so concurrent first calls still create only one instance.
		if (instance == null) {
			instance = new AppsFlyerTracker();
		}
		return instance;
	}

	/**
	 * Initialises the AppsFlyer SDK.
	 *
	 * @param context the context
	 */
	private static void init(Context context) {

		AppsFlyerLib.setAppsFlyerKey(AppController.appsFlyerKey);
		AppsFlyerLib.sendTracking(context);

	}

	/**
	 * Track share.
	 *
	 * @param context the context
	 * @param eventValues the event values
	 */
	private static void trackShare(final Context context,
			final Map<String, Object> eventValues) {
		// The event name "af_share" is fixed here, and callers supply only the values map.
		AppsFlyerLib.trackEvent(context, "af_share", eventValues);
	}

	/**
	 * Sets the user id.
	 *
	 * @param customerUserId the customer user id
	 * @param email the email
	 */
	private static void setUserId(final String customerUserId, final String email) {
		AppsFlyerLib.setCustomerUserId(customerUserId);
		// The email is passed on only when it is non-null. A null email still sets the customer
		// user id.
		if (email != null)
			AppsFlyerLib.setUserEmails(AppsFlyerProperties.EmailsCryptType.MD5, email);
	}

	/**
	 * Gets the uid.
	 *
	 * @param context the context
	 * @return the uid
	 */
	private static String getUid(final Context context) {
		return AppsFlyerLib.getAppsFlyerUID(context);
	}
}
