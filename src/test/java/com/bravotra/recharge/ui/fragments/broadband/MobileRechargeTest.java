package com.bravotra.recharge.ui.fragments.broadband;

import static org.junit.Assert.assertEquals;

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

/** J14 mobile recharge from Home. */
@RunWith(RobolectricTestRunner.class)
public class MobileRechargeTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    static MobileRechargeFragment form(HomeActivity home) {
        return (MobileRechargeFragment) home.getSupportFragmentManager().findFragmentById(R.id.recharge_fragment)
                .getChildFragmentManager().findFragmentById(R.id.recharge_container);
    }

    @Test
    public void numberFillsOperatorAmountGetsCategoryAndProceedsToSummary() {
        HomeActivity home = Forms.home();
        Forms.type(home, R.id.recharge_et_mobileNumber, "9810012345");
        TestBackend.waitFor(() -> Forms.text(home, R.id.recharge_et_operator).equals("Airtel Delhi NCR"));
        TestBackend.waitFor(() -> form(home).planResponse != null);
        EditText amount = (EditText) home.findViewById(R.id.recharge_et_amount);
        amount.setText("199");
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Forms.later();
        assertEquals("199 Unlimited", amount.getText().toString());

        RechargeSummary summary = Forms.summary(home);
        RechargeOrder order = Forms.order(summary);
        assertEquals("AT", order.getRechargeNumber());
        assertEquals("DL", order.getOperatorName());
        assertEquals("+91 9810012345", Forms.text(summary, R.id.textView_ps_mobile_number));
        assertEquals("PREPAID", Forms.text(summary, R.id.txt_mobile_type));
        assertEquals("Rs 199", Forms.text(summary, R.id.textView_ps_recharge_amount));
    }
}
