/*
 * Opens the gas bill form from a type 6 deep link through the electricity test's helper, then
 * swaps the operator the link chose for one picked from the list. It clears the amount to see its
 * error, fills the amount and consumer number, and proceeds. As with the electricity form, the
 * payment summary is read from Home itself.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import static org.junit.Assert.assertEquals;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gas bill, reached from a recharge link naming type 6; another operator is picked on the form. */
@RunWith(RobolectricTestRunner.class)
public class GasBillTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void pickedOperatorAndConsumerNumberProceedToPaymentSummary() {
        HomeActivity home = ElectricityBillTest.openLink("onepay://recharge?rechargeType=6&operator=MGL&mobile=9810012345");
        // The operator code in the link is shown as its full name before any pick.
        assertEquals("Mahanagar Gas", Forms.text(home, R.id.recharge_gas_operator));
        Forms.click(home, R.id.recharge_gas_operator);
        Forms.clickRow(home, "Indraprastha Gas");
        assertEquals("Indraprastha Gas", Forms.text(home, R.id.recharge_gas_operator));
        Forms.type(home, R.id.recharge_gas_amount, "");
        // The amount is checked before the consumer number, which the link left empty.
        assertEquals(home.getString(R.string.dth_amount_error), Forms.toast(home, R.id.txt_ProceedToRecharge));
        Forms.type(home, R.id.recharge_gas_amount, "800");
        Forms.type(home, R.id.recharge_gas_id, "5001234567");

        Forms.click(home, R.id.txt_ProceedToRecharge);
        assertEquals("5001234567", Forms.text(home, R.id.textView_ps_mobile_number));
        assertEquals("GAS", Forms.text(home, R.id.txt_mobile_type));
        assertEquals("Rs 800", Forms.text(home, R.id.textView_ps_recharge_amount));
    }
}
