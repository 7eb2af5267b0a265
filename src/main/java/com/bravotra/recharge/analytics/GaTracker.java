/*
 * Sends Google Analytics hits through one shared instance. getInstance builds that instance
 * lazily, and each send method asks getTracker for a tracker of the type it needs; the tracker is
 * created from an XML configuration on first use and cached in a static map. App-tracker hits
 * carry events, timings and screen views. E-commerce hits bundle a Product with a ProductAction
 * for a purchase, checkout step 1, checkout step 2 or a click. Each e-commerce send sets the
 * screen name on the cached tracker, so that value carries over to later hits from the same
 * tracker.
 */
package com.bravotra.recharge.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bravotra.recharge.R;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.SessionInfo;

import java.util.HashMap;

/**
 * Singleton wrapper for sending screen views, events and e-commerce hits to
 * Google Analytics.
 */
public final class GaTracker {

	/**
	 * Tracker types: app tracking and e-commerce tracking.
	 */
	public enum TrackerType {
		/**
		 * Each value selects its own XML tracker configuration in getTracker, so the two types
		 * never share a Tracker object.
		 */
		APP_TRACKER, ECOMMERCE_TRACKER
	}

	/** singleton instance */
	private static GaTracker instance;
	public static int initCount = 0;
	/** tracking ID from Google */
	private static final String TRACKING_ID = "YOUR_GA_TRACKING_ID";

	/** HashMap of trackers may be different types */
	private static final HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

	/**
	 * Maps a layout view id to the category, action and label to report for that view; it is
	 * filled once in the constructor.
	 */
	private HashMap<Integer, ProductSelection> viewEvents = new HashMap<Integer, ProductSelection>();

	/**
	 * Runs once per process through getInstance. Each put keys a ProductSelection on a view id,
	 * and reusing an id would replace the earlier entry.
	 */
	private GaTracker() {
		ProductSelection viewProfile = new ProductSelection("Registration", "Continue", "");
		viewEvents.put(R.id.btnContinue, viewProfile);
		ProductSelection pickOperator = new ProductSelection("recharge screen", "clicked", "Pick an operator screen open");
		viewEvents.put(R.id.recharge_et_operator, pickOperator);
		ProductSelection pickContact = new ProductSelection("recharge screen", "clicked", "Pick a contact screen open");
		viewEvents.put(R.id.btn_contact, pickContact);
		ProductSelection pickPlan = new ProductSelection("recharge screen", "clicked", "Pick a plan screen open");
		viewEvents.put(R.id.txt_view_plans, pickPlan);
		ProductSelection  actionFavourite= new ProductSelection("recharge screen", "clicked", "favourite item shown");
		viewEvents.put(R.id.fav_icon, actionFavourite);
		ProductSelection  actionSavedCards= new ProductSelection("payment mode", "clicked", "saved card mode selected");
		viewEvents.put(R.id.textView_ps_saved_cards_label, actionSavedCards);
		ProductSelection  actionDebitCredit= new ProductSelection("payment mode", "clicked", "debit credit card mode selected");
		viewEvents.put(R.id.textView_ps_debit_cards_label, actionDebitCredit);
		ProductSelection  actionNetBanking= new ProductSelection("payment mode", "clicked", "net banking selected");
		viewEvents.put(R.id.textView_ps_net_banking_label, actionNetBanking);
		ProductSelection  actionAtm= new ProductSelection("payment mode", "clicked", "atm selected");
		viewEvents.put(R.id.textView_ps_atm_label, actionAtm);
		ProductSelection  responseScreenRecharge= new ProductSelection("status screen", "clicked", "recharge initiated");
		viewEvents.put(R.id.response_recharge_another, responseScreenRecharge);
		ProductSelection  responseScreenReferral= new ProductSelection("status screen", "clicked", "refral selected");
		viewEvents.put(R.id.response_layout_referal, responseScreenReferral);
		ProductSelection  signupTCLink= new ProductSelection("sign up process", "clicked", "tc page visited");
		viewEvents.put(R.id.textView5, signupTCLink);
	}

	/**
	 * Gets the tracker
	 * 
	 * @param trackerType
	 *            the tracker type
	 * @return Tracker that tracks the events
	 */
	private synchronized Tracker getTracker(TrackerType trackerType,
			Context context) {

		// A tracker is built only on the first request for its type and is reused afterwards.
		// Because the method is synchronized on the singleton, two threads cannot create trackers
		// for the same type at once.
		if (!trackers.containsKey(trackerType)) {
			GoogleAnalytics instance = GoogleAnalytics.getInstance(context);
			GoogleAnalytics.getLogger().setLogLevel(0);
			instance.d();
			Tracker tracker;
			if (trackerType == TrackerType.APP_TRACKER) {
				// APP_TRACKER uses the global configuration; every other type falls through to the
				// e-commerce configuration.
				tracker = instance.newTracker(R.xml.global_tracker);
			} else {
				tracker = instance.newTracker(R.xml.ecommerce_tracker);
			}

			// Advertising id collection is switched on once for each tracker, when the tracker is
			// created.
			tracker.enableAdvertisingIdCollection(true);

			trackers.put(trackerType, tracker);
		}

		return trackers.get(trackerType);
	}

	/**
	 * Gets the single instance of GaTracker.
	 * 
	 * @return singleton instance of GaTracker
	 */
	public synchronized static GaTracker getInstance() {
		// The check runs under the class lock, so concurrent first calls still produce a single
		// instance.
		if (instance == null) {
			instance = new GaTracker();
		}
		return instance;
	}

	/**
	 * Sends the session details on the app tracker.
	 * 
	 * @param context
	 *            the context
	 * @param sessionInfo
	 *            the session info
	 */
	private void sendGaEvent(Context context, SessionInfo sessionInfo) {

		// Maps session fields onto a timing hit: the token becomes the category, the expiry
		// becomes the value, the mobile number becomes the variable and the email becomes the
		// label.
		Tracker tracker = getTracker(TrackerType.APP_TRACKER, context);
		tracker.send(new HitBuilders.TimingBuilder().setCategory(
				sessionInfo.getToken()).setValue(sessionInfo.getExpiresAt())
				.setVariable(sessionInfo.getMobile()).setLabel(sessionInfo.getEmail())
				.build());
	}

	public final void sendPurchase(Context context,
			Product product_data,
			ProductAction product_action, String item_details) {

		// With a null context the whole hit is skipped, because getTracker needs a context to
		// reach GoogleAnalytics.
		if (context != null) {
			// Null or empty item details are replaced with "", so setScreenName always receives a
			// non-null string.
			if (TextUtils.isEmpty(item_details)) {
				item_details = "";
			}
			HitBuilders.f hitBuilder = new HitBuilders.f()
					.a(product_data)
					.a(product_action);

			Tracker tracker = getTracker(TrackerType.ECOMMERCE_TRACKER,
					context);
			// The screen name is set on the shared cached tracker, so it also applies to later
			// e-commerce hits until another send changes it.
			tracker.setScreenName(item_details);
			// The currency parameter stays on the cached e-commerce tracker after this call, so
			// later checkout and click hits are also sent with INR.
			tracker.set("&cu",
					"INR");

			tracker.send(hitBuilder.build());

		}

	}

	public final void sendCheckoutStep(Context context, Product product_data,
			String item_details) {

		if (context != null) {
			if (TextUtils.isEmpty(item_details)) {
				item_details = "";
			}
			// Reports checkout step 1. sendCheckoutOption reports step 2 and attaches the chosen
			// option.
			ProductAction product_action = new ProductAction(
					"checkout").setCheckoutStep(1);
			HitBuilders.f hitBuilder = new HitBuilders.f()
					.a(product_data)
					.a(product_action);
			Tracker tracker = getTracker(TrackerType.ECOMMERCE_TRACKER,
					context);
			tracker.setScreenName(item_details);

			tracker.send(hitBuilder.build());
		}
	}

	public final void sendCheckoutOption(Context context,
			Product product_data, String item_details,
			String item_selection) {

		if (context != null) {
			if (TextUtils.isEmpty(item_details)) {
				item_details = "";
			}
			// Step 2 carries item_selection as the checkout option string.
			ProductAction product_action = new ProductAction(
					"checkout").setCheckoutStep(2).setCheckoutOptions(item_selection);
			HitBuilders.f hitBuilder = new HitBuilders.f()
					.a(product_data)
					.a(product_action);
			Tracker tracker = getTracker(TrackerType.ECOMMERCE_TRACKER,
					context);
			tracker.setScreenName(item_details);

			tracker.send(hitBuilder.build());
		}
	}

	/**
	 * The event's getters are called without a null check, so a null event throws
	 * NullPointerException even when the context is valid.
	 */
	public final void sendEvent(Context context, ProductSelection event) {
		if (context != null) {
			Tracker tracker = getTracker(TrackerType.APP_TRACKER, context);

			tracker.send(new HitBuilders.EventBuilder().setCategory(event.getCategory()).setAction(event.getAction())
					.setLabel(event.getLabel()).build());
		}
	}

	public final void sendScreenView(Context context, String screen) {
		// Unlike the other senders, this method has no context check. Any exception from looking
		// up the tracker or sending the hit is caught and printed, so screen tracking never
		// propagates an error to the caller.
		try {
			Tracker tracker = getTracker(TrackerType.APP_TRACKER, context);
			tracker.setScreenName(screen);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
			// Asks the library to send queued hits now instead of waiting for its next scheduled
			// dispatch.
			GoogleAnalytics.getInstance(context)
					.dispatchLocalHits();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void sendClick(Context context, String item_details,
			Product product_data) {

		if (context != null) {
			if (TextUtils.isEmpty(item_details)) {
				item_details = "";
			}
			// The item details are used both as the product action list name and as the screen
			// name.
			ProductAction product_action = new ProductAction("click")
					.setProductActionList(item_details);
			HitBuilders.f hitBuilder = new HitBuilders.f()
					.a(product_data)
					.a(product_action);
			Tracker tracker = getTracker(TrackerType.ECOMMERCE_TRACKER,
					context);
			tracker.setScreenName(item_details);
			tracker.send(hitBuilder.build());
		}
	}

}
