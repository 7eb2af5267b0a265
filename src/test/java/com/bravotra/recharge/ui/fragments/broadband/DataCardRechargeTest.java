package com.bravotra.recharge.ui.fragments.broadband;

import static org.junit.Assert.assertEquals;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.RechargeSummary;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J18 data card recharge from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class DataCardRechargeTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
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
        assertEquals("VFD", order.getRechargeNumber());
        assertEquals("DL", order.getOperatorName());
        assertEquals("+91 9811012345", Forms.text(summary, R.id.textView_ps_mobile_number));
        assertEquals("Rs 225", Forms.text(summary, R.id.textView_ps_recharge_amount));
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
