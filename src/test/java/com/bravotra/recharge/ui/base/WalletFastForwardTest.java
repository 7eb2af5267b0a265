/*
 * Drives the mobile recharge form on HomeActivity through the wallet fast-forward row and checks
 * the outcome against the test backend. walletCash reads the seeded user's balance from a backend
 * endpoint, and vouchersOf reads order history through PaymentFlow.post, so the asserts check what
 * the server recorded rather than what the screen shows. payFromWallet ticks the row, proceeds,
 * waits until a next activity is queued and then consumes that intent, so a later payment in the
 * same test waits for its own launch. Each test types the number and waits for the operator field
 * to fill before it enters an amount.
 */
package com.bravotra.recharge.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.RechargeSummary;
import com.bravotra.recharge.ui.fragments.broadband.Forms;
import com.bravotra.recharge.ui.fragments.PaymentFlow;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;

/** Wallet fast-forward: wallet covers the amount, the box is ticked, the recharge starts at once. */
@RunWith(RobolectricTestRunner.class)
public class WalletFastForwardTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Wallet cash of seed user 1001 as the backend holds it. */
    static int walletCash() throws Exception {
        // The mobile number selects the seeded user. If the response has no "cash" field, get
        // returns null and getAsInt throws NullPointerException.
        URL url = new URL(TestBackend.server.baseUrl() + "_local/user?mobile=9810012345");
        try (InputStreamReader in = new InputStreamReader(url.openStream())) {
            return new JsonParser().parse(in).getAsJsonObject().get("cash").getAsInt();
        }
    }

    /** The vouchers the backend recorded with the user's order of this amount. */
    static String vouchersOf(int amount) {
        // Scans the history array in order and returns the vouchers of the first entry with a
        // matching amount, so with two orders of the same amount the first listed wins. null means
        // no order of that amount was recorded.
        for (JsonElement e : new JsonParser().parse(PaymentFlow.post("getRechargeHistByUserId", "").toString())
                .getAsJsonObject().getAsJsonArray("data")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("amount").getAsInt() == amount) return o.get("vouchers").getAsString();
        }
        return null;
    }

    /** Ticks the wallet box and proceeds; waits until the order is placed and its status screen is started. */
    static void payFromWallet(HomeActivity home) {
        Forms.click(home, R.id.lytFastForward);
        Forms.click(home, R.id.txt_ProceedToRecharge);
        // peek leaves the intent queued so the wait condition does not consume it. The following
        // get removes it, so the next call of this helper waits for a new launch.
        TestBackend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        shadowOf(home).getNextStartedActivity();
    }

    /** The user pays from the wallet with a coupon, then pays again with coupons unticked: the second order carries no vouchers. */
    @Test
    public void secondWalletOrderWithCouponsUntickedIsSentWithoutTheFirstOrdersVouchers() {
        HomeActivity home = Forms.home();
        Forms.type(home, R.id.recharge_et_mobileNumber, "9810012345");
        TestBackend.waitFor(() -> Forms.text(home, R.id.recharge_et_operator).equals("Airtel Delhi NCR"));
        Forms.type(home, R.id.recharge_et_amount, "20");
        LinearLayout cards = (LinearLayout) home.findViewById(R.id.coupon_container_fragment);
        // Coupon cards load asynchronously. Paying before they appear would place the order before
        // the preselected voucher exists, and the "501" assert below depends on that voucher.
        TestBackend.waitFor(() -> cards.getChildCount() > 0);
        payFromWallet(home);
        // The first order, of 20, carries voucher 501, the card preselected for that amount.
        assertEquals("501", vouchersOf(20));

        // The coupon box is unticked before the second amount is typed. The expected empty string,
        // not null, shows the 30 order was found and has no vouchers, rather than carrying the
        // first order's.
        Forms.click(home, R.id.recharge_cb_require_Coupon);
        Forms.type(home, R.id.recharge_et_amount, "30");
        payFromWallet(home);
        assertEquals("", vouchersOf(30));
    }

    @Test
    public void tickedWalletBoxPaysFromWalletAndOpensStatus() throws Exception {
        // The balance is read before paying so the later check is relative. For example, 200 in
        // the wallet must become 190 after the 10 order.
        int cash = walletCash();
        HomeActivity home = Forms.home();
        Forms.type(home, R.id.recharge_et_mobileNumber, "9810012345");
        TestBackend.waitFor(() -> Forms.text(home, R.id.recharge_et_operator).equals("Airtel Delhi NCR"));
        Forms.type(home, R.id.recharge_et_amount, "10");
        assertEquals(View.VISIBLE, home.findViewById(R.id.lytFastForward).getVisibility());
        Forms.click(home, R.id.lytFastForward);
        assertEquals("PROCEED TO PAY RS. 10", Forms.text(home, R.id.txt_ProceedToRecharge));

        Forms.click(home, R.id.txt_ProceedToRecharge);
        TestBackend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // With the box ticked the next screen is the status view itself: the SUMMARY extra is read
        // with a default of true, so a missing extra also fails the assert.
        Intent status = shadowOf(home).getNextStartedActivity();
        assertEquals(RechargeSummary.class.getName(), status.getComponent().getClassName());
        assertFalse(status.getBooleanExtra("com.bravotra.recharge.SUMMARY", true));
        // The serialized order must already carry a transaction id, which shows the order was
        // placed before the status screen opened.
        RechargeOrder order = (RechargeOrder) status.getSerializableExtra("com.bravotra.recharge.DATAS");
        assertNotNull(order.getTransaction().getTransactionId());
        assertEquals(cash - 10, walletCash());
    }

    @Test
    public void walletRowOnlyForAmountsFromTenTheWalletCoversAndUntickedGoesToSummary() {
        HomeActivity home = Forms.home();
        Forms.type(home, R.id.recharge_et_mobileNumber, "9810012345");
        TestBackend.waitFor(() -> Forms.text(home, R.id.recharge_et_operator).equals("Airtel Delhi NCR"));
        // 9 and 5000 bracket the range: the row stays hidden below 10 and for an amount the seeded
        // wallet cannot cover, and shows for 20.
        Forms.type(home, R.id.recharge_et_amount, "9");
        assertEquals(View.GONE, home.findViewById(R.id.lytFastForward).getVisibility());
        Forms.type(home, R.id.recharge_et_amount, "5000");
        assertEquals(View.GONE, home.findViewById(R.id.lytFastForward).getVisibility());
        Forms.type(home, R.id.recharge_et_amount, "20");
        assertEquals(View.VISIBLE, home.findViewById(R.id.lytFastForward).getVisibility());
        // Without the box ticked, proceeding opens the summary screen. The extra is read with a
        // default of false, so only an explicit true passes.
        assertTrue(Forms.summary(home).getIntent().getBooleanExtra("com.bravotra.recharge.SUMMARY", false));
    }
}
