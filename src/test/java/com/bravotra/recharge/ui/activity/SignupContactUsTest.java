/*
 * Robolectric test of the contact-us path reachable before sign-up. From the OTP screen a
 * complaint is filled in and submitted, the form is replaced by a response screen with a complaint
 * number, and that number must still show after the activity is recreated. The backend starts once
 * for the class, TestBackend.phone() runs before each test, and SignInTest's leave() runs after
 * each one.
 */
package com.bravotra.recharge.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.fragments.SignInTest;
import com.bravotra.recharge.ui.fragments.contactus.ContactResponseFragment;
import com.bravotra.recharge.ui.fragments.contactus.ContactUsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Contact us before sign-up: the OTP screen's contact-us -> complaint form with the sign-up reasons -> saveUserResponse. */
@RunWith(RobolectricTestRunner.class)
public class SignupContactUsTest {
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
        // A throwaway SignInTest instance is created only to run its leave() cleanup.
        new SignInTest().leave();
    }

    @Test
    public void complaintBeforeSignUpIsSentWithASignUpReason() {
        // SignInTest.otpSent returns the verification screen for this number, whose contact-us
        // link starts SignupContactUsActivity.
        VerificationActivity verification = SignInTest.otpSent("9876500081");
        verification.findViewById(R.id.otp_contactus).performClick();
        Intent next = shadowOf(verification).getNextStartedActivity();
        assertEquals(SignupContactUsActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept, not just the activity, so that recreate() can be called on it
        // later.
        ActivityController<SignupContactUsActivity> controller = Robolectric.buildActivity(SignupContactUsActivity.class, next).setup().visible();
        SignupContactUsActivity screen = controller.get();
        // The form fragment appears after the activity starts. Waiting until its view exists
        // ensures the spinner and fields below can be found.
        TestBackend.waitFor(() -> form(screen) instanceof ContactUsFragment && form(screen).getView() != null);

        Spinner reasons = (Spinner) screen.findViewById(R.id.contact_us_type);
        // There are three entries. Positions 1 and 2 must be the sign-up reasons, and position 0
        // is not checked.
        assertEquals(3, reasons.getCount());
        assertEquals("OTP not received", reasons.getItemAtPosition(1));
        assertEquals("Cannot sign in", reasons.getItemAtPosition(2));
        ((EditText) screen.findViewById(R.id.contact_us_email)).setText("kiran@example.com");
        // Position 1 selects "OTP not received" as the reason sent.
        reasons.setSelection(1);
        ((TextView) screen.findViewById(R.id.contact_us_details)).setText("No SMS came");
        screen.findViewById(R.id.submit_query).performClick();
        // Submitting goes to the backend, and the container switches to ContactResponseFragment
        // once the reply comes back.
        TestBackend.waitFor(() -> form(screen) instanceof ContactResponseFragment && form(screen).getView() != null);
        ShadowLooper.idleMainLooper();
        assertTrue(form(screen) instanceof ContactResponseFragment);
        String number = ((TextView) form(screen).getView().findViewById(R.id.text_complaint_no)).getText().toString();
        // The number comes from the server, so only its form is checked: the whole text must be
        // "Complaint no. " followed by one run of non-blank characters. The actual text is the
        // failure message.
        assertTrue(number, number.matches("Complaint no\\. \\S+"));

        controller.recreate(); // the phone rotates: the response screen comes back with the number
        ShadowLooper.idleMainLooper();
        // Read through controller.get(), because recreate() replaces the activity instance.
        assertEquals(number, ((TextView) controller.get().findViewById(R.id.text_complaint_no)).getText().toString());
    }

    /**
     * Returns whichever fragment is in contactus_container at the moment, or null before one has
     * been added.
     */
    private static Fragment form(SignupContactUsActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.contactus_container);
    }
}
