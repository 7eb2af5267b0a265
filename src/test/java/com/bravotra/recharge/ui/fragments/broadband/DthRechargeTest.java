/*
 * Drives the DTH recharge form, opened from the drawer, against a test backend that is started
 * once per class. Each test builds a fresh signed-in Home and opens drawer child 1. It then clicks
 * proceed again and again, reading the toast each click shows to see which validation fires. Once
 * every field passes, proceed starts the payment summary activity, and the test checks its order
 * and labels.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import static org.junit.Assert.assertEquals;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.RechargeSummary;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DTH recharge from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class DthRechargeTest {
    /**
     * Runs once before the tests of this class, so every Home they build talks to the same
     * backend.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void subscriberIdAndAmountByOperatorRuleProceedToSummary() {
        HomeActivity home = Forms.home();
        Forms.drawer(home, 1);
        // The promotion banner is expected as soon as the form opens, before any operator is
        // chosen.
        assertEquals("Use FLAT20 for Rs 20 off DTH recharges", Forms.text(home, R.id.txt_promotion));
        Forms.click(home, R.id.recharge_dth_operator);
        Forms.clickRow(home, "Tata Sky");
        assertEquals("Tata Sky", Forms.text(home, R.id.recharge_dth_operator));
        Forms.type(home, R.id.recharge_dth_id, "2012345678");
        Forms.type(home, R.id.recharge_dth_amount, "300");
        // The amount 300 stays in place here, so the next attempt changes only the ID and the
        // toast can be tied to the ID rule.
        assertEquals(home.getString(R.string.error_tata_dth_id), Forms.toast(home, R.id.txt_ProceedToRecharge));
        Forms.type(home, R.id.recharge_dth_id, "1012345678");

        RechargeSummary summary = Forms.summary(home);
        // The order's recharge number holds the operator code, not the typed subscriber ID, which
        // the summary shows as the number instead.
        assertEquals("tata_sky", Forms.order(summary).getRechargeNumber());
        assertEquals("1012345678", Forms.text(summary, R.id.textView_ps_mobile_number));
        assertEquals("DTH", Forms.text(summary, R.id.txt_mobile_type));
        assertEquals("Rs 300", Forms.text(summary, R.id.textView_ps_recharge_amount));
    }

    @Test
    public void eachOperatorChecksItsIdRuleAndAmountRange() {
        HomeActivity home = Forms.home();
        Forms.drawer(home, 1);
        // On an empty form, proceed reports the missing fields before any per-operator rule is
        // checked.
        assertEquals("All fields are mandatory", Forms.toast(home, R.id.txt_ProceedToRecharge));
        Forms.type(home, R.id.recharge_dth_id, "301234567");
        Forms.type(home, R.id.recharge_dth_amount, "99");
        // With ID and amount filled but no operator picked, the operator error comes next.
        assertEquals(home.getString(R.string.dth_operator_error), Forms.toast(home, R.id.txt_ProceedToRecharge));
        pick(home, "Airtel Digital TV");
        // The nine-digit ID 301234567 is refused for this operator. The ten-digit 3012345678 then
        // passes the ID check, so the amount 99 is caught by the minimum.
        assertEquals(home.getString(R.string.error_airtel_dth_id), Forms.toast(home, R.id.txt_ProceedToRecharge));
        Forms.type(home, R.id.recharge_dth_id, "3012345678");
        assertEquals(home.getString(R.string.error_airtel_dth_min_amount), Forms.toast(home, R.id.txt_ProceedToRecharge));
        pick(home, "Videocon d2h");
        // Only the ID changes here; the amount field still holds 99 from the step before.
        Forms.type(home, R.id.recharge_dth_id, "12");
        assertEquals(home.getString(R.string.error_videocon_dth_id), Forms.toast(home, R.id.txt_ProceedToRecharge));
        pick(home, "Sun Direct");
        Forms.type(home, R.id.recharge_dth_id, "41234567890");
        // Once this operator's eleven-digit ID passes, the amount 3101 fails its amount rule.
        Forms.type(home, R.id.recharge_dth_amount, "3101");
        assertEquals(home.getString(R.string.error_sun_dth_min_amount), Forms.toast(home, R.id.txt_ProceedToRecharge));
        pick(home, "Dish TV");
        Forms.type(home, R.id.recharge_dth_id, "02345678901");
        Forms.type(home, R.id.recharge_dth_amount, "10");
        // An ID with a leading zero and the amount 10 pass the last operator's rules, so proceed
        // opens the summary, whose order carries that operator's code.
        assertEquals("dish_tv", Forms.order(Forms.summary(home)).getRechargeNumber());
    }

    /**
     * Only the operator changes, so every check after a pick sees the ID and amount typed earlier.
     */
    private static void pick(HomeActivity home, String operator) {
        Forms.click(home, R.id.recharge_dth_operator);
        Forms.clickRow(home, operator);
    }
}
