/*
 * Drives sign-in from the splash screen through intro to the verification screen, whose name,
 * number and terms form leads to an OTP screen served by the test backend. The helpers walk that
 * path, fill the form and deliver the OTP as the phone would: either as an SMS_RECEIVED broadcast
 * whose PDUs are built here, or as a row in a fake SMS inbox provider. Success is judged by the
 * stored preferences and by Home being started. The other tests cover a wrong code, a foreign
 * sender, short names, unticked terms, a missing SIM and a network that comes back.
 */
package com.bravotra.recharge.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bravotra.recharge.Personal;
import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.IntroActivity;
import com.bravotra.recharge.ui.activity.SplashActivity;
import com.bravotra.recharge.ui.activity.VerificationActivity;
import com.bravotra.recharge.ui.fragments.dialogs.BlockedUserDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

/** Sign in by OTP, from the app's start against the stubs/ backend, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Set by openVerification, which every test here reaches directly or through otpSent; leave
     * stops whatever controller it last holds.
     */
    private static ActivityController<VerificationActivity> verification;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void phone() {
        TestBackend.phone();
    }

    /** Stops the last verification screen, so its SMS inbox poll does not outlive the test. */
    @After
    public void leave() {
        verification.pause().stop();
    }

    /** Splash -> Intro -> Verification, as a new user gets there. */
    public static VerificationActivity openVerification() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is given three seconds of main-looper time before its started intent is read
        // from the application.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent intro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        IntroActivity introScreen = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        introScreen.findViewById(R.id.get_started).performClick();
        Intent next = shadowOf(introScreen).getNextStartedActivity();
        // visible attaches the window, which clicks and measured views need.
        verification = Robolectric.buildActivity(VerificationActivity.class, next).setup().visible();
        return verification.get();
    }

    /** Enters name and number, sets the terms box and taps Continue. */
    public static void enter(VerificationActivity screen, String name, String mobile, boolean terms) {
        ((EditText) screen.findViewById(R.id.edit_full_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edit_mobile_number)).setText(mobile);
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(terms);
        screen.findViewById(R.id.btnContinue).performClick();
        // Idling lets work posted by the Continue click, such as a dialog or fragment change, run
        // before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the OTP screen for a new user and waits until the server has sent the OTP. */
    public static VerificationActivity otpSent(String mobile) {
        VerificationActivity screen = openVerification();
        enter(screen, "Kiran Rao", mobile, true);
        TextView status = screen.findViewById(R.id.txtOtpMainStatus);
        TestBackend.waitFor(() -> status.getText().toString().equals(screen.getString(R.string.otp_received2, mobile)));
        return screen;
    }

    static OtpVerificationFragment otpScreen(VerificationActivity screen) {
        return (OtpVerificationFragment) screen.getSupportFragmentManager().findFragmentById(R.id.verification_container);
    }

    /** The phone's part: an SMS broadcast, one PDU per part of a long message. */
    public static void sms(String sender, String... parts) {
        // Each element is a byte array, the type the "pdus" extra of SMS_RECEIVED holds.
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            pdus[i] = pdu(sender, parts[i]);
        }
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", pdus);
        // The "3gpp" format tells the platform's SmsMessage.createFromPdu to parse GSM-style PDUs
        // like the ones pdu builds.
        sms.putExtra("format", "3gpp");
        // Robolectric queues delivery on the main looper, so idling runs the receivers' onReceive
        // before returning.
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        ShadowLooper.idleMainLooper();
    }

    /** A GSM SMS-DELIVER PDU with an alphanumeric sender and a 7-bit body. */
    private static byte[] pdu(String sender, String body) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] from = pack(sender);
        byte[] text = pack(body);
        // Zero here means no service centre address comes before the message.
        o.write(0);
        o.write(0x04);
        // The address length counts semi-octets, two for each packed byte of the sender.
        o.write(from.length * 2);
        o.write(0xD0);
        o.write(from, 0, from.length);
        // These two zero octets are the protocol identifier and the data coding scheme; a zero
        // coding scheme selects the default 7-bit alphabet that pack produces.
        o.write(0);
        o.write(0);
        o.write(new byte[] {0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        // For 7-bit text the length counts characters, not packed bytes: a 10-character body is
        // written as 10, though pack returns (70+7)/8 = 9 bytes.
        o.write(body.length());
        o.write(text, 0, text.length);
        return o.toByteArray();
    }

    private static byte[] pack(String s) {
        // Rounds up to whole bytes, since n characters take 7n bits: 3 characters need (21+7)/8 =
        // 3 bytes and 8 need (56+7)/8 = 7.
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            int bit = i * 7;
            int c = s.charAt(i) & 0x7f;
            // Character i starts at bit 7i; its low bits go into byte 7i/8, shifted by the offset
            // within that byte.
            out[bit / 8] |= (byte) (c << (bit % 8));
            // At an offset of 0 or 1 all seven bits fit in the current byte; from 2 up the top
            // bits spill over. For example, i = 2 starts at bit 14, offset 6, so two bits land in
            // byte 1 and five in byte 2.
            if (bit % 8 > 1) {
                out[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return out;
    }

    /** Tokens, profile and the verified flag stored, and Home opened. */
    static void assertSignedIn(VerificationActivity screen, String mobile) {
        // Sign-in is awaited through the screen finishing, and only then are the preferences read.
        TestBackend.waitFor(screen::isFinishing);
        SharedPreferences prefs = screen.getSharedPreferences("userinfo", 0);
        assertTrue(prefs.getBoolean("IS_VERIFIED", false));
        assertEquals(mobile, prefs.getString("MOBILE", null));
        assertEquals("Kiran Rao", prefs.getString("NAME", null));
        assertEquals(50, prefs.getInt("CASH", -1));
        assertFalse(prefs.getString("accessToken", "").isEmpty());
        assertFalse(prefs.getString("refreshToken", "").isEmpty());
        assertNotEquals("", prefs.getString("USER_ID", ""));
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newUserSignsInByOtpSmsAndLandsOnHome() {
        String mobile = "9876500061";
        VerificationActivity screen = otpSent(mobile);
        // The code is the one the backend issued for this number, placed in the expected message
        // text from the expected sender.
        sms("ONEPAY", TestBackend.server.otp(mobile) + " is your verification code");
        assertSignedIn(screen, mobile);
    }

    /** The OTP SMS comes in two parts with the code in the first: the user is signed in. */
    @Test
    public void otpInTheFirstPartOfATwoPartSmsSignsIn() {
        String mobile = "9876500068";
        VerificationActivity screen = otpSent(mobile);
        sms("ONEPAY", TestBackend.server.otp(mobile) + " is your verification", " code. Do not share it with anyone.");
        assertSignedIn(screen, mobile);
    }

    /** The network drops while the terms dialog is open and the user agrees: once the network is back, an OTP is sent. */
    @Test
    public void otpScreenOpenedOfflineSendsTheOtpWhenTheNetworkIsBack() {
        String mobile = "9876500069";
        VerificationActivity screen = openVerification();
        // Terms are left unticked, so Continue opens the terms dialog rather than the OTP screen.
        enter(screen, "Kiran Rao", mobile, false);
        Personal.network(false);
        // A sticky broadcast also reaches receivers registered later, so the change is seen by
        // whatever listens now or once the OTP screen starts.
        screen.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        DialogFragment terms = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        terms.getDialog().findViewById(R.id.btn_agree).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(otpScreen(screen) instanceof OtpVerificationFragment);
        Personal.network(true);
        screen.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Only the OTP reaching the server is checked; it appears once a request is made after the
        // network returns.
        TestBackend.waitFor(() -> TestBackend.server.otp(mobile) != null);
    }

    @Test
    public void otpAlreadyInTheSmsInboxIsFoundByThePoll() {
        String mobile = "9876500067";
        // Registers a fake provider for the "sms" authority, so the app's inbox queries reach it.
        ShadowContentResolver.registerProviderInternal("sms", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
                // MatrixCursor takes the columns the app asks for, and addRow then needs exactly
                // four values, so this rests on a four-column projection.
                MatrixCursor inbox = new MatrixCursor(projection);
                String otp = TestBackend.server.otp(mobile);
                // Until the backend has issued an OTP the inbox is empty, so a poll finds the code
                // only after the request for this number.
                if (otp != null) {
                    inbox.addRow(new Object[] {1, "VM-ONEPAY", otp + " is your verification code", String.valueOf(System.currentTimeMillis())});
                }
                return inbox;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String where, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return 0;
            }
        });
        VerificationActivity screen = openVerification();
        // No SMS is broadcast here, so sign-in can only come from the inbox poll reading the
        // provider.
        enter(screen, "Kiran Rao", mobile, true);
        assertSignedIn(screen, mobile);
    }

    @Test
    public void wrongOtpShowsTheCodesMessageAndOffersTheMissedCall() {
        String mobile = "9876500062";
        VerificationActivity screen = otpSent(mobile);
        // Adds one to the issued code, wraps at 10000 and pads to four digits, so the result
        // always differs: "0415" becomes "0416" and "9999" becomes "0000".
        String wrong = String.format("%04d", (Integer.parseInt(TestBackend.server.otp(mobile)) + 1) % 10000);
        sms("ONEPAY", wrong + " is your verification code");
        TestBackend.waitFor(() -> screen.getString(R.string.error_otp_verifiaction).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.otp_missed_call).getVisibility());
        assertEquals(screen.getString(R.string.otp_received_oops), ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
        assertFalse(screen.getSharedPreferences("userinfo", 0).getBoolean("IS_VERIFIED", false));
    }

    @Test
    public void smsFromAnotherSenderIsIgnored() {
        String mobile = "9876500063";
        VerificationActivity screen = otpSent(mobile);
        sms("FRIEND", TestBackend.server.otp(mobile) + " is your verification code");
        ShadowLooper.idleMainLooper();
        assertEquals("", ((EditText) screen.findViewById(R.id.opt_edit1)).getText().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void emptyNameGivesTheCodesMessageAndKeepsContinueOff() {
        VerificationActivity screen = openVerification();
        EditText name = screen.findViewById(R.id.edit_full_name);
        ((EditText) screen.findViewById(R.id.edit_mobile_number)).setText("9876500064");
        name.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(screen.getString(R.string.full_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.btnContinue).isEnabled());
        name.setText("Al");
        // Two letters still leave Continue off and the third turns it on, so a name needs at least
        // three characters.
        assertFalse(screen.findViewById(R.id.btnContinue).isEnabled());
        name.setText("Ali");
        assertTrue(screen.findViewById(R.id.btnContinue).isEnabled());
    }

    @Test
    public void untickedTermsAskFirstAndAgreeOpensTheOtpScreen() {
        VerificationActivity screen = openVerification();
        enter(screen, "Kiran Rao", "9876500065", false);
        DialogFragment terms = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(terms instanceof EnterMobileFragment.TermsDialogFragment);
        terms.getDialog().findViewById(R.id.btn_agree).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(otpScreen(screen) instanceof OtpVerificationFragment);
        TestBackend.waitFor(() -> TestBackend.server.otp("9876500065") != null);
    }

    @Test
    public void noSimShowsTheSimDialogAndSendsNothing() {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        VerificationActivity screen = openVerification();
        enter(screen, "Kiran Rao", "9876500066", true);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("dialog") instanceof BlockedUserDialog);
        // The form fragment stays in the container, so the flow did not move on to the OTP screen.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.verification_container) instanceof EnterMobileFragment);
    }
}
