/*
 * Reaches the electricity bill form through a deep link rather than the drawer. The link goes to
 * the link-parsing activity, and the intent that activity starts next opens Home. The form is
 * expected to come pre-filled with the link's operator, account number and amount. The test
 * empties the consumer number to see its error, refills it and proceeds; the payment summary is
 * then read from Home itself, since no new activity is started.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.ParseDeepLinkActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Electricity bill, reached as the code reaches it: a recharge link naming type 5. */
@RunWith(RobolectricTestRunner.class)
public class ElectricityBillTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Opens the link the way the system hands it to the app and returns Home as the app opens it. */
    static HomeActivity openLink(String link) {
        // Launching first signs in and imports the series DB, so the Home built from the parsed
        // link has a session and data.
        Forms.launch();
        ParseDeepLinkActivity parser = Robolectric.buildActivity(ParseDeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Home is built from the intent the parser started, not a fresh one, so the extras the
        // link carried reach the form.
        return Forms.home(shadowOf(parser).getNextStartedActivity());
    }

    @Test
    public void consumerNumberAndAmountProceedToPaymentSummary() {
        HomeActivity home = openLink("onepay://recharge?rechargeType=5&operator=BESCOM&mobile=9810012345"
                + "&accountNumber=600123456&amount=450");
        assertEquals("BESCOM Bangalore", Forms.text(home, R.id.recharge_electricity_operator));
        assertEquals("600123456", Forms.text(home, R.id.recharge_electricity_id));
        assertEquals("450", Forms.text(home, R.id.recharge_electricity_amount));
        Forms.type(home, R.id.recharge_electricity_id, "");
        // An empty consumer number gives the ID error toast, using the DTH error string.
        assertEquals(home.getString(R.string.dth_id_error), Forms.toast(home, R.id.txt_ProceedToRecharge));
        Forms.type(home, R.id.recharge_electricity_id, "1234567890");

        // A plain click rather than Forms.summary, because this form shows its summary inside
        // Home.
        Forms.click(home, R.id.txt_ProceedToRecharge);
        assertEquals("1234567890", Forms.text(home, R.id.textView_ps_mobile_number));
        assertEquals("ELECTRICITY", Forms.text(home, R.id.txt_mobile_type));
        assertEquals("Rs 450", Forms.text(home, R.id.textView_ps_recharge_amount));
    }
}
