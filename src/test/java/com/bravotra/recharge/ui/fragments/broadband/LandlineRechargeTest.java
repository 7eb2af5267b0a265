/*
 * Drives the landline and broadband bill form, drawer child 3, through each of its checks. The
 * first test shows that the STD code and the number are joined into the number on the summary,
 * while the order keeps the operator code. The second test walks the STD, account number and
 * amount rules in turn for an operator that shows an account number field. Each check is read from
 * the toast of one proceed click, and only the field that failed is changed before the next click.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.RechargeSummary;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Landline / broadband bill from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class LandlineRechargeTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void stdCodeAndNumberProceedToSummary() {
        HomeActivity home = Forms.home();
        Forms.drawer(home, 3);
        Forms.click(home, R.id.recharge_broadband_operator);
        Forms.clickRow(home, "BSNL Landline");
        Forms.type(home, R.id.recharge_broadband_std, "080");
        Forms.type(home, R.id.recharge_broadband_id, "2233445");
        Forms.type(home, R.id.recharge_broadband_amount, "500");
        // STD 080 with the seven-digit 2233445 is refused; with 22334455, code and number together
        // make eleven digits.
        assertEquals("Please provide valid landline number", Forms.toast(home, R.id.txt_ProceedToRecharge));
        Forms.type(home, R.id.recharge_broadband_id, "22334455");

        RechargeSummary summary = Forms.summary(home);
        assertEquals("BSNL_LL", Forms.order(summary).getRechargeNumber());
        // The summary number is the STD code followed by the landline number: 080 + 22334455 gives
        // 08022334455.
        assertEquals("08022334455", Forms.text(summary, R.id.textView_ps_mobile_number));
        assertEquals("BROADBAND", Forms.text(summary, R.id.txt_mobile_type));
        assertEquals("Rs 500", Forms.text(summary, R.id.textView_ps_recharge_amount));
    }

    @Test
    public void stdCodeRulesAndMtnlAccountNumber() {
        HomeActivity home = Forms.home();
        Forms.drawer(home, 3);
        Forms.click(home, R.id.recharge_broadband_operator);
        Forms.clickRow(home, "MTNL Landline");
        // Picking this operator makes the account number field visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.recharge_broadband_account_number).getVisibility());
        assertEquals(home.getString(R.string.error_landline_std_empty), Forms.toast(home, R.id.txt_ProceedToRecharge));
        // A two-digit code, and a five-digit code with no leading zero, both give the invalid-code
        // toast; 011 passes.
        Forms.type(home, R.id.recharge_broadband_std, "01");
        assertEquals(home.getString(R.string.error_landline_std_invalid), Forms.toast(home, R.id.txt_ProceedToRecharge));
        Forms.type(home, R.id.recharge_broadband_std, "11234");
        assertEquals(home.getString(R.string.error_landline_std_invalid), Forms.toast(home, R.id.txt_ProceedToRecharge));
        Forms.type(home, R.id.recharge_broadband_std, "011");
        Forms.type(home, R.id.recharge_broadband_id, "23456789");
        // Once code and number pass, an empty account number is reported first. The five-digit
        // 12345 is then invalid, and ten digits pass.
        assertEquals(home.getString(R.string.error_landline_account_number), Forms.toast(home, R.id.txt_ProceedToRecharge));
        Forms.type(home, R.id.recharge_broadband_account_number, "12345");
        assertEquals(home.getString(R.string.error_landline_account_number_invalid), Forms.toast(home, R.id.txt_ProceedToRecharge));
        Forms.type(home, R.id.recharge_broadband_account_number, "1234567890");
        Forms.type(home, R.id.recharge_broadband_amount, "5");
        // The amount 5 is below the minimum; 700 passes, and proceed opens the summary.
        assertEquals(home.getString(R.string.error_broadband_min_amount), Forms.toast(home, R.id.txt_ProceedToRecharge));
        Forms.type(home, R.id.recharge_broadband_amount, "700");

        RechargeSummary summary = Forms.summary(home);
        // The account number goes to the order's CR number, while the summary shows 011 + 23456789
        // as 01123456789.
        assertEquals("1234567890", Forms.order(summary).getCrNumber());
        assertEquals("01123456789", Forms.text(summary, R.id.textView_ps_mobile_number));
    }
}
