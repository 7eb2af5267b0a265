/*
 * Fills the data card form opened from the drawer through the Forms helpers and checks what it
 * does with the number. A known number is mapped to its operator and leads to a summary whose
 * order and labels are checked. A plan label in the amount field must survive a typed key. An
 * eight-digit number is resolved by the server but refused at proceed for having fewer than ten
 * digits.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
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

/** Data card recharge from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class DataCardRechargeTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * The form is a child fragment in recharge_container inside the fragment held by
     * recharge_fragment, so it is reached through that fragment's child manager.
     */
    static DataRechargeFragment form(HomeActivity home) {
        return (DataRechargeFragment) home.getSupportFragmentManager().findFragmentById(R.id.recharge_fragment)
                .getChildFragmentManager().findFragmentById(R.id.recharge_container);
    }

    @Test
    public void numberFindsTheDataOperatorAndProceedsToSummary() {
        HomeActivity home = Forms.home();
        Forms.drawer(home, 2);
        Forms.type(home, R.id.recharge_et_number_data, "9811012345");
        TestBackend.waitFor(() -> Forms.text(home, R.id.recharge_et_operator_data).equals("Vodafone Data Card Delhi NCR"));
        Forms.type(home, R.id.recharge_et_amount_data, "225");

        RechargeSummary summary = Forms.summary(home);
        RechargeOrder order = Forms.order(summary);
        // The order built from the form holds "VFD" in getRechargeNumber and "DL" in
        // getOperatorName, while the typed number shows on the summary.
        assertEquals("VFD", order.getRechargeNumber());
        assertEquals("DL", order.getOperatorName());
        assertEquals("+91 9811012345", Forms.text(summary, R.id.textView_ps_mobile_number));
        assertEquals("Rs 225", Forms.text(summary, R.id.textView_ps_recharge_amount));
    }

    /** The user picks the 225 plan, then types a digit at the end of "225 Data": the label goes, no crash. */
    @Test
    public void keyAfterAPlanLabelKeepsTheAmount() {
        HomeActivity home = Forms.home();
        Forms.drawer(home, 2);
        Forms.type(home, R.id.recharge_et_number_data, "9811012345");
        // Waiting for plans keeps the DONE action below from running before any plan exists to
        // match.
        TestBackend.waitFor(() -> form(home).plans != null);
        EditText amount = (EditText) home.findViewById(R.id.recharge_et_amount_data);
        amount.setText("225");
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Forms.later lets the posted work run, after which the typed "225" has become the plan's
        // label "225 Data".
        Forms.later();
        assertEquals("225 Data", amount.getText().toString());
        amount.setSelection(amount.length());
        amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
        assertTrue(amount.getText().toString().startsWith("225"));
    }

    @Test
    public void numberMissingFromTheSeriesDbIsLookedUpOnTheServerAndMustHaveTenDigits() {
        HomeActivity home = Forms.home();
        Forms.drawer(home, 2);
        Forms.type(home, R.id.recharge_et_number_data, "63500123");
        TestBackend.waitFor(() -> Forms.text(home, R.id.recharge_et_operator_data).equals("JioFi Rajasthan"));
        Forms.type(home, R.id.recharge_et_amount_data, "199");
        assertEquals(home.getString(R.string.data_number_validation), Forms.toast(home, R.id.txt_ProceedToRecharge));
    }
}
