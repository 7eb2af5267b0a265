/*
 * Tests sign-in by missed call when no SMS code arrives. After the countdown the missed-call
 * button shows, and tapping it has the OTP screen fetch allowedMobiles, the numbers that may call.
 * An incoming ringing call is then simulated as a phone-state broadcast. A call from a listed
 * number completes sign-in, and a call from any other number leaves the screen open with the
 * button still shown. Backend state is set up before each test, and SignInTest's cleanup runs
 * after it.
 */
package com.bravotra.recharge.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.VerificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Missed-call fallback: no SMS within the countdown -> initiateCall -> a listed number rings -> verifyCall. */
@RunWith(RobolectricTestRunner.class)
public class MissedCallTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void phone() {
        TestBackend.phone();
    }

    @After
    public void leave() {
        // Reuses SignInTest's after-test cleanup, so both test classes end the same way.
        new SignInTest().leave();
    }

    /** The phone's part: a ringing incoming call as a phone-state broadcast. */
    private static void ring(String number) {
        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // The state extra RINGING marks an incoming call, and the number extra carries the caller
        // that gets matched against allowedMobiles.
        call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        call.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        RuntimeEnvironment.getApplication().sendBroadcast(call);
        // Idling delivers the broadcast to its receivers before the caller checks the outcome.
        ShadowLooper.idleMainLooper();
    }

    /** Lets the 120 s SMS countdown run out, taps the missed-call button and waits for the call to be set up. */
    private static OtpVerificationFragment callRequested(VerificationActivity screen) {
        // Advances 120 seconds of main-looper time, so the SMS countdown runs out without real
        // waiting.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        View button = screen.findViewById(R.id.otp_missed_call);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        OtpVerificationFragment otp = SignInTest.otpScreen(screen);
        // The ring is sent only after allowedMobiles is set, so there is a list for the caller's
        // number to be matched against.
        TestBackend.waitFor(() -> otp.allowedMobiles != null);
        return otp;
    }

    @Test
    public void listedCallerSignsInAfterTheSmsTimesOut() {
        String mobile = "9876500071";
        VerificationActivity screen = SignInTest.otpSent(mobile);
        callRequested(screen);
        // The listed number is sent with the +91 prefix, and sign-in still succeeds, so the match
        // accepts the country code.
        ring("+91" + TestBackend.server.callerNumber(mobile));
        SignInTest.assertSignedIn(screen, mobile);
    }

    @Test
    public void callFromAnUnlistedNumberIsIgnored() {
        String mobile = "9876500072";
        VerificationActivity screen = SignInTest.otpSent(mobile);
        callRequested(screen);
        ring("+919999900000");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.otp_missed_call).getVisibility());
        assertFalse(screen.isFinishing());
    }
}
