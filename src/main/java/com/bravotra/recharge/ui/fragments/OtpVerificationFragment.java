/*
 * Verifies a user's mobile number during sign-up, first by a four-digit code and then, after a
 * failure, by a missed call. A code request to the verifyUser endpoint records the request time. A
 * repeating task then runs every ten seconds, and an SMS receiver listens for messages.
 * readSmsInbox takes the code from the newest matching message and submits it through verifyOtp. A
 * successful response stores the profile and tokens, then opens the next screen. Once retryCount
 * is above zero, startVerification swaps the SMS receiver for a phone-state receiver. A call from
 * a number the server allowed then triggers verifyCall.
 */
package com.bravotra.recharge.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.app.Navigator;
import com.bravotra.recharge.model.BaseResponse;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.SupportResponse;
import com.bravotra.recharge.model.UserProfile;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.ui.view.RateTextCircularProgressBar;
import com.bravotra.recharge.utils.AnalyticsEvents;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.PayUHelper;
import com.bravotra.recharge.utils.PayUPaymentDetails;
import com.bravotra.recharge.utils.UserPrefs;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OtpVerificationFragment extends BaseFragment implements View.OnClickListener {
	
	private Button contactUsButton;
	Button missedCallButton;
	String userName;
	String mobileNumber;
	/**
	 * Holds the first four-digit run found in the newest matching SMS; readSmsInbox sets it just
	 * before calling verifyOtp.
	 */
	String otpCode;
	TextView mainStatusText;
	/**
	 * Overwritten by each successful code-request response and each missed-call response, so it
	 * always reflects the latest request.
	 */
	String requestToken = "";
	/**
	 * Starts at 0, so the first connectivity event always passes the one-minute check in
	 * onConnectivityChanged.
	 */
	private long lastRefreshTime;
	/**
	 * Zero keeps startVerification on the SMS-code path; any positive value switches it
	 * permanently to the missed-call path.
	 */
	int retryCount = 0;
	
	TextView statusText;
	/**
	 * Epoch milliseconds taken just before the code request; readSmsInbox ignores older messages.
	 */
	long requestStartTime;
	Timer pollTimer;
	/**
	 * Filled only by a successful missed-call response; while it is null, isAllowedNumber returns
	 * false for every caller.
	 */
	JSONArray allowedMobiles;
	RateTextCircularProgressBar progressBar;

	EditText otpBox1;
	EditText otpBox2;
	EditText otpBox3;
	EditText otpBox4;
	private TextView changeMobileText;

	private CountDownTimer resendTimer = null;
	private com.android.volley.toolbox.StringRequest verifyRequest;

	String requestTag = "jobj_req";
	private TextView headlineText;

	private View problemView;


	/**
	 * Arguments are read back in onCreateView under the same two keys.
	 */
	public static OtpVerificationFragment newInstance(String userName, String mobileNumber) {

		OtpVerificationFragment framgent = new OtpVerificationFragment();
		Bundle args = new Bundle();
		args.putString("USER_NAME", userName);
		args.putString("MOBILE_NUMBER", mobileNumber);
		framgent.setArguments(args);

		return framgent;
	}

	@Override
			public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GaTracker.getInstance().sendScreenView(getActivity(),
				AnalyticsScreen.AlmostTherePage.screenName);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_otpcode_verification,
				container, false);
		mobileNumber = getArguments().getString("MOBILE_NUMBER");
		userName = getArguments().getString("USER_NAME");

		otpBox1 = (EditText) rootView.findViewById(R.id.opt_edit1);
		otpBox2 = (EditText) rootView.findViewById(R.id.opt_edit2);
		otpBox3 = (EditText) rootView.findViewById(R.id.opt_edit3);
		otpBox4 = (EditText) rootView.findViewById(R.id.opt_edit4);
		contactUsButton = (Button) rootView.findViewById(R.id.otp_contactus);
		missedCallButton = (Button) rootView.findViewById(R.id.otp_missed_call);

		contactUsButton.setOnClickListener(this);
		missedCallButton.setOnClickListener(this);

        statusText = (TextView) rootView.findViewById(R.id.txt_status);
		mainStatusText = (TextView) rootView.findViewById(R.id.txtOtpMainStatus);
		headlineText = (TextView) rootView.findViewById(R.id.textView1);

		mainStatusText
				.setText(String.format(getString(R.string.otp_received1), mobileNumber));
        attachOtpWatchers();

		changeMobileText = (TextView) rootView.findViewById(R.id.txt_change_mobile);
		changeMobileText.setPaintFlags(changeMobileText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		changeMobileText.setOnClickListener(new BackClickListener(this));
		progressBar = (RateTextCircularProgressBar) rootView
				.findViewById(R.id.circularProgressBar);
		progressBar.setMax(120);
		progressBar.clearAnimation();
		progressBar.getProgressBar().setStrokeWidth(10.0F);

		problemView = rootView.findViewById(R.id.problem_view);
		return rootView;
	}
	
	@Override
	protected final void onConnectivityChanged(boolean isConnected) {
		long currentTime = System.currentTimeMillis();

		// Re-request the code at most once a minute
		if (isConnected && currentTime - lastRefreshTime > 60 * 1000) {
			startVerification(false);
			lastRefreshTime = currentTime;
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		// Starts the first code request by calling onConnectivityChanged(true) directly instead of
		// waiting for a connectivity event.
		super.onActivityCreated(savedInstanceState);

		if (!AppUtils.isNetworkAvailable(getActivity()))
			showToast(getString(R.string.network_not_found));
		else onConnectivityChanged(true);

	}

	@Override
	public final void onAttach(Activity activity) {
		// The SMS receiver is registered here and removed either in onDetach or when
		// startVerification falls back to the missed call. Unregistering twice is harmless because
		// the unregister helpers swallow the exception.
		super.onAttach(activity);

		IntentFilter filter = new IntentFilter(
				Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		getActivity().registerReceiver(smsReceiver, filter);
        
	}

	@Override
	public final void onDestroyView() {
		// Stops the resend countdown so it cannot tick against views that have been destroyed.
		super.onDestroyView();

		if (resendTimer != null)
			resendTimer.cancel();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Makes the root view focusable and focused so that OtpKeyListener receives key events.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new OtpKeyListener(this));
	}

	@Override
	public final void onStop() {
		// Polling stops here, and in this class it restarts only when handleMessageResponse
		// processes a new code-request response.
		super.onStop();
		cancelPollTimer();
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		unregisterSmsReceiver();

		unregisterPhoneStateReceiver();
	}

	/**
	 * Only the first three boxes get a watcher; each box uses a different watcher class.
	 */
	private void attachOtpWatchers() {
		otpBox1.addTextChangedListener(new OtpDigitFocusWatcher2(this));
		otpBox2.addTextChangedListener(new OtpDigitFocusWatcher3(this));
		otpBox3.addTextChangedListener(new OtpDigitFocusWatcher(this));
	}
    
    /**
     * Reads the caller's number from the phone-state broadcast and sends verifyCall only when it
     * matches a number in allowedMobiles. The missed-call button is hidden so it cannot be used
     * again. If the intent has no extras, the resulting NullPointerException is caught by the
     * outer catch and nothing is sent.
     */
    void handleIncomingCall(Intent intent, Context context) {
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			// The hidden telephony hook is refused on newer systems; that must not stop verifyCall.
			try {
				Class c = Class.forName(telephony.getClass().getName());
				Method m = c.getDeclaredMethod("getITelephony");

				m.setAccessible(true);
				m.invoke(telephony);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String incomingNumber = intent.getExtras().getString(
					TelephonyManager.EXTRA_INCOMING_NUMBER);
			Log.e("INCOMING", incomingNumber);
            
			if (incomingNumber != null && isAllowedNumber(incomingNumber)) {
				missedCallButton.setVisibility(View.GONE);
				HashMap<String, String> params = new HashMap<String, String>();

				if (!AppUtils.isNetworkAvailable(getActivity())) {
					showToast(getString(R.string.network_not_found));
				} else {
					CallRequest callRequest = new CallRequest(this, AppController.baseUrl + "verifyCall",
							new OtpResetSuccessListener(this), new MissedCallErrorListener(this), params);
					AppController.getInstance().addToRequestQueueNow(callRequest, requestTag);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Android throws IllegalArgumentException when a receiver was never registered, so this can be
	 * called in any state without failing.
	 */
	final void unregisterPhoneStateReceiver() {
		try {
			getActivity().unregisterReceiver(phoneStateReceiver);

		} catch (Exception e) {

		}
	}

	private void unregisterSmsReceiver() {
		try {
			getActivity().unregisterReceiver(smsReceiver);

		} catch (Exception e) {

		}
	}

	/**
	 * Created with the fragment so it already exists when onAttach registers it.
	 */
	BroadcastReceiver smsReceiver = new OtpSmsReceiver(this);
	/**
	 * Guards against submitting the same code twice in one request cycle; startVerification resets
	 * it to false for each new code request.
	 */
	boolean otpFilled = false;

	/**
	 * Without a network the method only shows a toast and otpFilled stays true.
	 */
	final void verifyOtp() {
		HashMap<String, String> params = new HashMap<String, String>();

		if (!AppUtils.isNetworkAvailable(getActivity())) {

			showToast(getString(R.string.network_not_found));
		} else {
			OtpVerifyRequest otpVerifyRequest = new OtpVerifyRequest(this,AppController.baseUrl + "verifyOtp",
					new OtpSuccessListener(this),new OtpErrorListener(this), params);

			AppController.getInstance().addToRequestQueueNow(otpVerifyRequest,requestTag);
		}
	}

	/**
	 * Synchronized on the fragment, so two responses are processed one at a time. A result of 1
	 * logs the user in. A result of 0, or malformed JSON, splits on showDailog: false shows a
	 * toast and requests a new code with isError true, while true shows the error panel. Any other
	 * result value does nothing, and other exceptions are only printed.
	 */
	synchronized void handleVerifyResponse(String response, boolean showDailog) {
		try {
			JSONObject jsonResponse = new JSONObject(response);

			UserProfile profileResponse = new UserProfile();
			profileResponse.setResult(jsonResponse.getInt("result"));
			profileResponse.setMessage(jsonResponse.getString("message"));
			profileResponse.setErrorCode(jsonResponse.getInt("error_code"));

			if (profileResponse.getResult() == 1) {
				// data is read as a string and parsed again; getString also returns a nested
				// object in its JSON text form, so this works either way.
				JSONObject data = new JSONObject(jsonResponse.getString("data"));
				profileResponse.setMobile(data.getString("mobile"));
				profileResponse.setDeviceId(data.getString("deviceId"));
				profileResponse.setEmail(data.getString("email"));
				profileResponse.setName(data.getString("name"));
				profileResponse.setCash(Double.valueOf(data.getDouble("cash")));
				profileResponse.setId(data.getString("id"));
				
				// redDot, tester, newUser and config are optional; when a key is absent the stored
				// preference is left unchanged.
				if(data.has("redDot"))
		          UserPrefs.setRedDot(data.getInt("redDot"));

				if (data.has("tester"))
					profileResponse.setTester(data.getBoolean("tester"));
                
				if(data.has("newUser"))
				  UserPrefs.setNewUser(data.getInt("newUser"));

				// Maps the config object onto SupportResponse with Gson and saves it only when it
				// has data and the fragment is still attached.
				if (data.has("config")) {
					JSONObject configObject = (JSONObject) data.get("config");
					SupportResponse mSupportResponse = new com.google.gson.Gson().fromJson(
							configObject.toString(), SupportResponse.class);

					if (mSupportResponse != null
							&& mSupportResponse.getData() != null
							&& getActivity() != null)
						AppUtils.saveConfigData(mSupportResponse, getActivity());
				}

				// Every step below needs an Activity; if the fragment has been detached, nothing
				// is persisted and no navigation happens.
				if (getActivity() == null)
					return;

				UserPrefs.setVerified(getActivity());
				UserPrefs.setUserId(getActivity(), profileResponse.getId());
				UserPrefs.setMobile(getActivity(), profileResponse.getMobile());
				UserPrefs.setEmail(getActivity(), profileResponse.getEmail());
				UserPrefs.setName(getActivity(), profileResponse.getName());
				UserPrefs.setCash(getActivity(), profileResponse.getCash());
				UserPrefs.setDeveloperOption(profileResponse.isTester());
				UserPrefs.setAccessToken(getActivity(), data.getString("accessToken"));
				UserPrefs.setRefreshToken(getActivity(), data.getString("refreshToken"));

				// Treats expiryAt as milliseconds from now with a 200 ms margin. For example,
				// expiryAt 3600000 stores now + 3599800.
				UserPrefs.setExpires(
						getActivity(),
						System.currentTimeMillis()
								+ (data.getLong("expiryAt") - 200));

				AppUtils.onUserLoggedIn(getActivity());
				PayUHelper.init(getActivity());
				PayUHelper.fetchUserCards(getActivity());
				PayUPaymentDetails mPayUPaymentDetails = new PayUPaymentDetails(
						null);
				mPayUPaymentDetails.fetchPaymentDetails(getActivity(), PayUHelper.buildUserKey());

				// The countdown must not fire after a successful login.
				if (resendTimer != null)
					resendTimer.cancel();

				if (AppController.getInstance() != null
						&& AppController.getInstance().cleverTapApi != null)
					AppController.getInstance().cleverTapApi.event
							.push("Registration");

				AnalyticsEvents.trackVerificationSuccess();

				GaTracker.getInstance().sendScreenView(getActivity(),
						AnalyticsScreen.SignupSuccess.screenName);

				// Finishing the activity keeps Back from returning to verification.
				Navigator.launch(getActivity(), (byte) 1);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				getActivity().finish();
			} else if (profileResponse.getResult() == 0) {
                if(!showDailog){
                	showToast(getString(R.string.error_otp_verifiaction)); 
                	startVerification(true);
                }else {
                	GaTracker.getInstance().sendScreenView(getActivity(),AnalyticsScreen.SignUpErrorPage.screenName);
                	showOtpError();
				}
			}
		} catch (JSONException e) {
			if(!showDailog){
            	showToast(getString(R.string.error_otp_verifiaction)); 
            	startVerification(true);
            }else {

            	showOtpError();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Switches to a terminal error state: shows the problem panel and hides the missed-call button
	 * and the change-number link.
	 */
	final void showOtpError(){
		AnalyticsEvents.trackVerificationFailure();
		problemView.setVisibility(View.VISIBLE);
		headlineText.setText(R.string.otp_error);
    	missedCallButton.setVisibility(View.GONE);
		changeMobileText.setVisibility(View.GONE);
		mainStatusText.setText(R.string.otp_received_error1);	
	}

	/**
	 * java.util.Timer runs the task on its own background thread. The Handler is created here so
	 * it binds to the calling thread's Looper, which means this must be called from a thread that
	 * has one. The delay is 0 and the period is 10000 ms.
	 */
	private void startPollTimer() {
		final Handler handler = new Handler();
		CallTimeoutTask runnable = new CallTimeoutTask(this, handler);
		pollTimer = new Timer();
		pollTimer.schedule(runnable, 0, 10000);

	}

	/**
	 * Queries the SMS inbox for senders matching the LIKE filter, newest first, and examines only
	 * the first row. The message is used only if it arrived at or after requestStartTime. The
	 * first four consecutive digits become the code; for example, the body "Code 48213 ok" yields
	 * "4821". A SecurityException, such as when SMS permission is missing, is caught and printed.
	 */
	void readSmsInbox() {

		Cursor c = null;

		try {
			Uri uriSMSURI = Uri.parse("content://sms/inbox");
			String[] projection = new String[] { "_id", "address", "body",
					"date" };
			String where = "address LIKE ?";

			c = AppController.getInstance().getContentResolver()
					.query(uriSMSURI, projection, where, new String[] { "%ONEPAY%" }, "date DESC");

			if (c.getCount() > 0) {
				c.moveToFirst();

				String body = c.getString(c.getColumnIndex("body"));
				// The date column holds epoch milliseconds as text, which is why it compares
				// directly with requestStartTime.
				long smsDate = Long.parseLong(c.getString(c
						.getColumnIndex("date")));

				// Only accept messages received after the code was requested
				if (smsDate >= requestStartTime) {
					Pattern p = Pattern.compile("(|^)\\d{4}");
					Matcher m = p.matcher(body);

					if (m.find()) {
						final String otpCode = m.group(0);

						this.otpCode = otpCode;

						if (!otpFilled) {
							if (pollTimer != null)
								pollTimer.cancel();

							otpFilled = true;
							verifyOtp();

						}

					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the cursor on every path, including exceptions; if query returned null,
			// getCount throws and c stays null.
			if (c != null && !c.isClosed())
				c.close();
		}
	}

	/**
	 * The isError flag increments retryCount before the branch. So the first call with false
	 * requests a code, and the first call with true sets retryCount to 1 and moves straight to the
	 * missed-call path. Any running countdown is cancelled first so only one exists.
	 */
	void startVerification(boolean isError) {
		if (!AppUtils.isNetworkAvailable(getActivity())) 
			showToast(getString(R.string.network_not_found));
		  else {
			if (isError) {
				retryCount++;
				GaTracker.getInstance().sendScreenView(getActivity(),
						AnalyticsScreen.SignUpErrorPage.screenName);
				headlineText.setText(R.string.otp_received_oops);
				mainStatusText.setText(String.format(
						getString(R.string.otp_received_error), mobileNumber));
			}

			if (resendTimer != null) {
				resendTimer.cancel();
				resendTimer = null;
			}

			if (retryCount <= 0) {
				resendTimer = new OtpCountDownTimer(this).start();
				otpFilled = false;
				// Set before the request is sent, so a code that arrives quickly is not rejected
				// as too old.
				requestStartTime = Calendar.getInstance().getTimeInMillis();
				requestVerifyUser();
			} else {
				// After a failed attempt, fall back to verification by missed call
				unregisterSmsReceiver();
				IntentFilter filter2 = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
				// 999 sits just below SYSTEM_HIGH_PRIORITY (1000), which is reserved for the
				// system.
				filter2.setPriority(999);
				if(getActivity() != null)
				  getActivity().registerReceiver(phoneStateReceiver, filter2);
				
             	GaTracker.getInstance().sendScreenView(getActivity(),
						AnalyticsScreen.MissedCallPage.screenName);
				statusText.setText(R.string.otp_status2);
				headlineText.setText(R.string.otp_received_oops);
				progressBar.setVisibility(View.GONE);
				missedCallButton.setVisibility(View.VISIBLE);
				mainStatusText.setText(getString(R.string.otp_missed_error));
			}

		}
	}

	private BroadcastReceiver phoneStateReceiver = new PhoneStateReceiver(this);

	/**
	 * On result 1, stores the request token and the list of numbers the call may come from, then
	 * schedules RetryRunnable. On result 0, or on malformed JSON, shows a toast. Other result
	 * values are ignored.
	 */
	void handleCallInitiatedResponse(String response) {

		try {
			JSONObject jsonResponse = new JSONObject(response);
			String reqToken = "";

			BaseResponse phoneBaseResponse = new BaseResponse();
			phoneBaseResponse.setResult(jsonResponse.getInt("result"));
			phoneBaseResponse.setMessage(jsonResponse.getString("message"));
			phoneBaseResponse.setErrorCode(jsonResponse.getInt("error_code"));

			if (phoneBaseResponse.getResult() == 0)
				showToast(getString(R.string.error_initiate_call));
			else if (phoneBaseResponse.getResult() == 1) {
				JSONObject data = new JSONObject(jsonResponse.getString("data"));
				reqToken = data.getString("requestToken");

				requestToken = reqToken;
				allowedMobiles = data.getJSONArray("mobile");
				enableMissedCallAfterDelay();

			}

		} catch (JSONException mJsonException) {
			showToast(getString(R.string.error_initiate_call));
		} catch (Exception mException) {
			mException.printStackTrace();
		}

	}

	/**
	 * Matches by substring, so "+919876543210" is accepted when the list contains "9876543210". A
	 * null or empty list, or any exception while reading it, gives false.
	 */
	final boolean isAllowedNumber(String number) {
		try {
			if (allowedMobiles != null && allowedMobiles.length() > 0) {
				for (int i = 0; i < allowedMobiles.length(); i++)
					if (number.contains(allowedMobiles.getString(i)))
						return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private void startResendTimer() {
		resendTimer = new OtpCountDownTimer(this).start();
	}

	/**
	 * The request object is kept in verifyRequest, which the missed-call requests also overwrite,
	 * so the field holds only the latest request.
	 */
	private void requestVerifyUser() {
		HashMap<String, String> params = new HashMap<String, String>();
		verifyRequest = new ResendRequest(this,AppController.baseUrl + "verifyUser",
              new OtpSentListener(this),new OtpSendErrorListener(this), params);
		AppController.getInstance().addToRequestQueueNow(verifyRequest,requestTag);
	}

	private void cancelPollTimer() {
		if (pollTimer != null)
			pollTimer.cancel();
	}

    private void enableMissedCallAfterDelay(){
    	final Handler handler = new Handler();
		// 180000 ms is three minutes, posted on the Looper of the calling thread.
		handler.postDelayed(new RetryRunnable(this), 180000L);
    }

	/**
	 * Sends the same initiateCall request as the missed-call button, but without changing any UI
	 * or disabling the button.
	 */
	private void initiateCall() {
    	cancelPollTimer();
		HashMap<String, String> params = new HashMap<String, String>();
		verifyRequest = new ProfileRequest(this,AppController.baseUrl + "initiateCall",
				new CallSuccessListener(this),new CallErrorListener(this),params);
		AppController.getInstance().addToRequestQueueNow(verifyRequest,requestTag);
	}

	/**
	 * Sends the same request as handleIncomingCall does after a number matches, but skips the
	 * number check.
	 */
	private void verifyCall() {
		HashMap<String, String> params = new HashMap<String, String>();

		if (!AppUtils.isNetworkAvailable(getActivity()))
			showToast(getString(R.string.network_not_found));
		else {
			CallRequest callRequest = new CallRequest(this,AppController.baseUrl + "verifyCall",
					new OtpResetSuccessListener(this),new MissedCallErrorListener(this), params);
			AppController.getInstance().addToRequestQueueNow(callRequest,requestTag);
		}
	}

	/**
	 * Reads data.requestToken before checking the result. A failure response that has no data
	 * therefore throws JSONException, which takes the same toast-and-retry path as result 0. On
	 * success, the status text depends on retryCount. The old poll timer is cancelled before a new
	 * one is created, so only one Timer runs.
	 */
	void handleMessageResponse(String response) {
		try {
			JSONObject jsonResponse = new JSONObject(response);
			String reqToken = "";

			BaseResponse messageResponse = new BaseResponse();
			messageResponse.setResult(jsonResponse.getInt("result"));
			messageResponse.setMessage(jsonResponse.getString("message"));
			messageResponse.setErrorCode(jsonResponse.getInt("error_code"));

			JSONObject data = new JSONObject(jsonResponse.getString("data"));
			reqToken = data.getString("requestToken");

			requestToken = reqToken;

			if (messageResponse.getResult() == 0) {
				showToast(getString(R.string.error_otp_send));
				startVerification(true);
			} else {
				if (retryCount == 0)
					mainStatusText.setText(String.format(
							getString(R.string.otp_received2), mobileNumber));
				else
					mainStatusText.setText(String.format(
							getString(R.string.otp_received_error), mobileNumber));
				final Handler handler = new Handler();
				cancelPollTimer();
				pollTimer = new Timer();
				CallTimeoutTask runnable = new CallTimeoutTask(this, handler);
				pollTimer.schedule(runnable, 0, 10000);
			}

		} catch (JSONException e) {
			showToast(getString(R.string.error_otp_send));
			startVerification(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * The missed-call tap detaches its own listener, so a second tap sends no further initiateCall
	 * request. Contact Us opens its screen only when a network is available.
	 */
	@Override
	public final void onClick(View view) {
        
		switch (view.getId()) {
		case R.id.otp_missed_call:
		  missedCallButton.setText("CALLING BACK...");
		  showProgressDialog(getActivity());
	      cancelPollTimer();
		  HashMap<String, String> params = new HashMap<String, String>();
		  verifyRequest = new ProfileRequest(this,AppController.baseUrl + "initiateCall",
			new CallSuccessListener(this),new CallErrorListener(this),params);
		  AppController.getInstance().addToRequestQueueNow(verifyRequest,requestTag);
		  missedCallButton.setOnClickListener(null);
		  ProductSelection selection = new ProductSelection(AnalyticsEvent.MissedCall);
		  GaTracker.getInstance().sendEvent(getActivity() , selection);
			break;

		case R.id.otp_contactus:

		  if (AppUtils.isNetworkAvailable(getActivity()))
			Navigator.launch(getActivity(), (byte) 5);
		  else showToast(getString(R.string.network_not_found));

			break;
		default:

			break;
		}
	}
}
