package com.bravotra.recharge.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.RechargeSummary;
import com.bravotra.recharge.ui.activity.SplashActivity;
import com.payu.sdk.ProcessPaymentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's way to the payment screens: signed-in launch, home, a filled mobile recharge, proceed. */
public final class PaymentFlow {
    private PaymentFlow() {
    }

    /** Launches the app signed in as Asha (1001) and returns the home screen once her wallet is known. */
    public static HomeActivity home() {
        TestBackend.signIn();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().visible().get();
        TestBackend.waitFor(() -> home.getSharedPreferences("userinfo", 0).contains("CASH"));
        return home;
    }

    /** Asha's card 5555 5555 5555 4444 is stored through the gateway stand-in; home() then loads it as a saved card. */
    public static void storeCard() {
        ProcessPaymentActivity.setNextResult(Activity.RESULT_OK);
        String card = new android.net.Uri.Builder().appendQueryParameter("mode", "CC").appendQueryParameter("ccnum", "5555555555554444")
                .appendQueryParameter("ccname", "ASHA").appendQueryParameter("store_card", "1").appendQueryParameter("txnid", "none")
                .appendQueryParameter("surl", TestBackend.server.baseUrl() + "payUSuccess")
                .appendQueryParameter("user_credentials", com.bravotra.recharge.utils.PayUHelper.buildUserKey()).build().getEncodedQuery();
        Robolectric.buildActivity(ProcessPaymentActivity.class, new Intent().putExtra("postData", card)).create();
    }

    /** Fills the mobile recharge form and proceeds; returns the payment summary screen it opens. */
    public static RechargeSummary proceed(HomeActivity home, String mobile, String amount) {
        ((EditText) home.findViewById(R.id.recharge_et_mobileNumber)).setText(mobile);
        TestBackend.waitFor(() -> ((EditText) home.findViewById(R.id.recharge_et_operator)).getText().length() > 0);
        ((EditText) home.findViewById(R.id.recharge_et_amount)).setText(amount);
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.txt_ProceedToRecharge).performClick();
        Intent summary = shadowOf(home).getNextStartedActivity();
        assertEquals(RechargeSummary.class.getName(), summary.getComponent().getClassName());
        RechargeSummary pay = Robolectric.buildActivity(RechargeSummary.class, summary).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return pay;
    }

    /** The gateway page the pay screen opens (waits for initiateRecharge). */
    public static Intent gateway(Activity pay) {
        Intent[] started = new Intent[1];
        TestBackend.waitFor(() -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(pay).getNextStartedActivityForResult()) != null)
                if (next.intent.getComponent().getClassName().equals(ProcessPaymentActivity.class.getName()))
                    started[0] = next.intent;
            return started[0] != null;
        });
        return started[0];
    }

    /** The gateway stand-in takes the payment (unpaid unless the test set it) and the pay screen gets its answer. */
    public static void answer(Activity pay, Intent gateway) {
        ProcessPaymentActivity payu = Robolectric.buildActivity(ProcessPaymentActivity.class, gateway).create().get();
        shadowOf(pay).receiveResult(gateway, shadowOf(payu).getResultCode(), shadowOf(payu).getResultIntent());
    }

    /** Lets app time run (timers such as the status countdown) a second at a time until the condition holds, 20 s max. */
    public static void runUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        org.junit.Assert.assertTrue("timed out", condition.getAsBoolean());
    }

    /** POSTs a form to the stubs/ backend as Asha (seed token) and returns the reply's JSON. */
    public static org.json.JSONObject post(String method, String form) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(TestBackend.server.baseUrl() + method).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write((form + "&userId=1001&accessToken=seed-token-1001&deviceId=test-device-1").getBytes("UTF-8"));
            return new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs a user in through the backend's OTP endpoints and stores the session where the app reads it. */
    public static void signIn(String userId, String mobile) {
        try {
            String request = post("verifyUser", "mobile=" + mobile + "&name=Test").getJSONObject("data").getString("requestToken");
            String token = post("verifyOtp", "mobile=" + mobile + "&requestToken=" + request + "&otp="
                    + TestBackend.server.otp(mobile)).getJSONObject("data").getString("accessToken");
            RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putBoolean("IS_VERIFIED", true)
                    .putString("USER_ID", userId).putString("accessToken", token).commit();
        } catch (org.json.JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
