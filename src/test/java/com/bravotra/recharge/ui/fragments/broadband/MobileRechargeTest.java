/*
 * Covers the mobile recharge form that Home shows first, which sits in a fragment nested inside
 * Home's recharge fragment. Typing a number starts a prefix lookup in the background: first in the
 * series DB imported at launch, then on the server for numbers the DB lacks. The tests wait for
 * the operator field, and where needed for the plan list, before going on. The tests also check
 * that a plan turns a typed amount into a labelled one and that postpaid hides plans and marks the
 * order as a bill. The last test checks that a special recharge offered for one operator's number
 * does not carry over to another number.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.RechargeSummary;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mobile recharge from Home. */
@RunWith(RobolectricTestRunner.class)
public class MobileRechargeTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * The form is found through the child fragment manager of the fragment in Home's recharge
     * slot; the cast fails if another form is shown there.
     */
    static MobileRechargeFragment form(HomeActivity home) {
        return (MobileRechargeFragment) home.getSupportFragmentManager().findFragmentById(R.id.recharge_fragment)
                .getChildFragmentManager().findFragmentById(R.id.recharge_container);
    }

    @Test
    public void numberFillsOperatorAmountGetsCategoryAndProceedsToSummary() {
        HomeActivity home = Forms.home();
        Forms.type(home, R.id.recharge_et_mobileNumber, "9810012345");
        // Both waits are needed: the operator comes from the prefix lookup, the plan list loads
        // after it, and the amount label depends on the plans.
        TestBackend.waitFor(() -> Forms.text(home, R.id.recharge_et_operator).equals("Airtel Delhi NCR"));
        TestBackend.waitFor(() -> form(home).planResponse != null);
        EditText amount = (EditText) home.findViewById(R.id.recharge_et_amount);
        amount.setText("199");
        // Done on the keyboard makes the form match 199 to a plan and append that plan's label to
        // the amount.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Forms.later();
        assertEquals("199 Unlimited", amount.getText().toString());

        RechargeSummary summary = Forms.summary(home);
        RechargeOrder order = Forms.order(summary);
        // The order carries short codes in its recharge number and operator name fields, not the
        // names shown on the form.
        assertEquals("AT", order.getRechargeNumber());
        assertEquals("DL", order.getOperatorName());
        // The summary adds the +91 country prefix to the ten typed digits.
        assertEquals("+91 9810012345", Forms.text(summary, R.id.textView_ps_mobile_number));
        assertEquals("PREPAID", Forms.text(summary, R.id.txt_mobile_type));
        assertEquals("Rs 199", Forms.text(summary, R.id.textView_ps_recharge_amount));
    }

    /** The user picks the 199 plan, then types a digit at the end of "199 Unlimited": the label goes, no crash. */
    @Test
    public void keyAfterAPlanLabelKeepsTheAmount() {
        HomeActivity home = Forms.home();
        Forms.type(home, R.id.recharge_et_mobileNumber, "9810012345");
        TestBackend.waitFor(() -> form(home).planResponse != null);
        EditText amount = (EditText) home.findViewById(R.id.recharge_et_amount);
        amount.setText("199");
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Forms.later();
        assertEquals("199 Unlimited", amount.getText().toString());
        // The cursor is moved after the label so the key lands at the end of the text.
        amount.setSelection(amount.length());
        amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
        // Only the leading 199 is asserted: the test expects the amount to survive the key press
        // without a crash.
        assertTrue(amount.getText().toString().startsWith("199"));
    }

    @Test
    public void numberMissingFromTheSeriesDbIsLookedUpOnTheServer() {
        HomeActivity home = Forms.home();
        // This prefix is not in the series DB, so the operator appears only after the server
        // answers.
        Forms.type(home, R.id.recharge_et_mobileNumber, "6350012345");
        TestBackend.waitFor(() -> Forms.text(home, R.id.recharge_et_operator).equals("Jio Rajasthan"));
    }

    @Test
    public void proceedNamesTheFirstFailingField() {
        HomeActivity home = Forms.home();
        Forms.type(home, R.id.recharge_et_mobileNumber, "98100123");
        // Eight digits fail the number check, which comes before every other check.
        assertEquals(home.getString(R.string.mob_number_validation), Forms.toast(home, R.id.txt_ProceedToRecharge));
        // The prefix lookup runs in the background: let it answer before the number is cleared.
        TestBackend.waitFor(() -> Forms.text(home, R.id.recharge_et_operator).equals("Airtel Delhi NCR"));
        Forms.type(home, R.id.recharge_et_mobileNumber, "");
        // A number in no series: neither the DB nor the server knows its operator.
        Forms.type(home, R.id.recharge_et_mobileNumber, "5550012345");
        // When neither source finds an operator, the operator check fails.
        assertEquals(home.getString(R.string.operator_validation), Forms.toast(home, R.id.txt_ProceedToRecharge));
        Forms.type(home, R.id.recharge_et_mobileNumber, "9810012345");
        TestBackend.waitFor(() -> Forms.text(home, R.id.recharge_et_operator).equals("Airtel Delhi NCR"));
        Forms.type(home, R.id.recharge_et_amount, "9");
        // 9 is below the accepted range and 10001 above it; both give the same toast.
        assertEquals(home.getString(R.string.recharge_amount), Forms.toast(home, R.id.txt_ProceedToRecharge));
        Forms.type(home, R.id.recharge_et_amount, "10001");
        assertEquals(home.getString(R.string.recharge_amount), Forms.toast(home, R.id.txt_ProceedToRecharge));
        Forms.type(home, R.id.recharge_et_amount, "0100");
        // 0100 is in range as a number, but its leading zero gets a separate invalid-amount toast.
        assertEquals(home.getString(R.string.recharge_detail_valid_amount_validation), Forms.toast(home, R.id.txt_ProceedToRecharge));
    }

    @Test
    public void postpaidHidesPlansAndPaysABill() {
        HomeActivity home = Forms.home();
        Forms.type(home, R.id.recharge_et_mobileNumber, "9810012345");
        TestBackend.waitFor(() -> Forms.text(home, R.id.recharge_et_operator).equals("Airtel Delhi NCR"));
        Forms.click(home, R.id.radioButtonPostpaid);
        // Postpaid hides the plans link, and the typed amount is then a bill amount.
        assertEquals(View.GONE, home.findViewById(R.id.txt_view_plans).getVisibility());
        Forms.type(home, R.id.recharge_et_amount, "450");

        RechargeSummary summary = Forms.summary(home);
        // Billing type 1 goes with postpaid; the summary's type and amount label change with it.
        assertEquals(1, Forms.order(summary).getBillingType());
        assertEquals("POSTPAID", Forms.text(summary, R.id.txt_mobile_type));
        assertEquals("BILL AMOUNT ", Forms.text(summary, R.id.textView_ps_recharge_amount_label));
    }

    /** The user picks BSNL's special recharge, then recharges an Airtel number: only the BSNL order is special. */
    @Test
    public void bsnlNumberOffersTheSpecialRecharge() {
        HomeActivity home = Forms.home();
        Forms.type(home, R.id.recharge_et_mobileNumber, "9443012345");
        TestBackend.waitFor(() -> Forms.text(home, R.id.recharge_et_operator).equals("BSNL Tamil Nadu"));
        // The special recharge option is shown for this number; for the second number it is
        // hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.recharge_special_case).getVisibility());
        Forms.click(home, R.id.recharge_special);
        Forms.type(home, R.id.recharge_et_amount, "50");
        // Choosing the special recharge sets the order's service fee to 1.
        assertEquals(1, Forms.order(Forms.summary(home)).getServiceFee());

        // Back on the form, the user clears the number and enters an Airtel one: a plain recharge.
        Forms.type(home, R.id.recharge_et_mobileNumber, "");
        Forms.type(home, R.id.recharge_et_mobileNumber, "9810012345");
        TestBackend.waitFor(() -> Forms.text(home, R.id.recharge_et_operator).equals("Airtel Delhi NCR"));
        assertEquals(View.GONE, home.findViewById(R.id.recharge_special_case).getVisibility());
        Forms.type(home, R.id.recharge_et_amount, "50");
        // The second order comes from the same form after the number changed and is back to fee 0,
        // so the special choice does not outlive the number.
        assertEquals(0, Forms.order(Forms.summary(home)).getServiceFee());
    }
}
