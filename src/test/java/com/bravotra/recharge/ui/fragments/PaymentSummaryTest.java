/*
 * Exercises the payment summary screen that opens after proceeding from a filled mobile recharge
 * form. It checks the amounts shown as the wallet box, promo codes and payment choices change, the
 * form sent to the payment gateway activity, and the order status on the server afterwards.
 * Amounts follow the wallet cash the app stored: with the wallet ticked the amount paid is price
 * minus cash, and FLAT20 takes 20 off the price. Tests that need an exact balance set the user's
 * cash on the backend, keep the value userField returns and write it back in a finally block.
 */
package com.bravotra.recharge.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.RechargeSummary;
import com.bravotra.recharge.utils.UserPrefs;
import com.payu.sdk.PayU;
import com.payu.sdk.ProcessPaymentActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Payment summary: order, wallet part, promo code, net banking to the gateway stand-in, status. */
@RunWith(RobolectricTestRunner.class)
public class PaymentSummaryTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void phone() {
        TestBackend.phone();
    }

    /**
     * Returns an empty string when the view is absent, so waits can poll views that appear only
     * after a state change without throwing.
     */
    static String text(Activity a, int id) {
        TextView view = a.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Opens the promo input by tapping its label, types the code and submits it. The result
     * arrives asynchronously, so callers wait on a toast or on the amounts.
     */
    static void promo(RechargeSummary pay, String code) {
        pay.findViewById(R.id.promo_code_label_container).performClick();
        ((EditText) pay.findViewById(R.id.promo_input)).setText(code);
        pay.findViewById(R.id.promo_accept).performClick();
    }

    @Test
    public void summaryTogglesWalletAppliesPromoAndPaysUnpaidThroughGateway() {
        RechargeSummary pay = PaymentFlow.proceed(PaymentFlow.home(), "9810012345", "299");
        assertEquals("+91 9810012345", text(pay, R.id.textView_ps_mobile_number));
        assertEquals("PREPAID", text(pay, R.id.txt_mobile_type));
        assertEquals("Rs 299", text(pay, R.id.textView_ps_recharge_amount));
        // For example, with 50 in the wallet the amount paid is expected to be Rs 249. The
        // assertion follows whatever balance was stored.
        int cash = UserPrefs.getCash(pay);
        assertEquals("Rs " + (299 - cash), text(pay, R.id.textView_ps_amount_paid));
        // Unticking the wallet makes the full price due, and ticking it again restores the split.
        pay.findViewById(R.id.payment_wallet_checkbox).performClick();
        assertEquals("Rs 299", text(pay, R.id.textView_ps_amount_paid));
        pay.findViewById(R.id.payment_wallet_checkbox).performClick();
        assertEquals("Rs " + (299 - cash), text(pay, R.id.textView_ps_amount_paid));

        // An expired code only raises an error toast, and the next code is applied on the same
        // screen.
        promo(pay, "OLD5");
        TestBackend.waitFor(() -> "Error:  This promo code has expired".equals(ShadowToast.getTextOfLatestToast()));
        promo(pay, "FLAT20");
        // FLAT20 lowers the 299 price to 279 before the wallet part is taken off.
        TestBackend.waitFor(() -> text(pay, R.id.textView_ps_amount_paid).equals("Rs " + (279 - cash)));

        pay.findViewById(R.id.textView_ps_net_banking_label).performClick();
        ShadowLooper.idleMainLooper();
        pay.findViewById(R.id.radio_hdfc).performClick();
        pay.findViewById(R.id.btnPay).performClick();
        Intent gateway = PaymentFlow.gateway(pay);
        // Prefixing a question mark lets Uri parse the URL-encoded postData as a query string, so
        // single fields can be read.
        Uri post = Uri.parse("?" + gateway.getStringExtra("postData"));
        assertEquals(String.valueOf(279 - cash), post.getQueryParameter("amount"));
        assertEquals("NB", post.getQueryParameter("mode"));

        // No result was set beforehand, so the payment is expected to come back unpaid and be
        // shown as cancelled with a try-again button.
        PaymentFlow.answer(pay, gateway);
        TestBackend.waitFor(() -> text(pay, R.id.response_status).equals("Payment cancelled"));
        assertEquals(pay.getString(R.string.try_again), text(pay, R.id.response_recharge_another));
    }

    /** The user taps edit on an applied promo code and sees the accept button to submit a new code. */
    @Test
    public void editingAnAppliedPromoCodeOffersTheAcceptButton() {
        RechargeSummary pay = PaymentFlow.proceed(PaymentFlow.home(), "9810012345", "299");
        promo(pay, "FLAT20");
        TestBackend.waitFor(() -> pay.findViewById(R.id.promo_result_view).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.textView_ps_promo_code_edit).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.input_container).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.promo_accept).getVisibility());
    }

    /** Net banking is picked, then a promo leaves the wallet paying exactly the rest: Proceed pays from the wallet, not through the bank. */
    @Test
    public void aPromoLeavingTheWalletToPayAllProceedsWithoutTheGateway() {
        // Sets this user's cash to 100. With a 120 recharge and FLAT20 the wallet covers exactly
        // 100, which leaves Rs 0 to pay.
        int cash = TestBackend.server.userField("9810012345", "cash", 100);
        try {
            RechargeSummary pay = PaymentFlow.proceed(PaymentFlow.home(), "9810012345", "120");
            // Net banking and a bank are chosen before the promo, so the bank choice must be
            // ignored once nothing is left for it to pay.
            pay.findViewById(R.id.textView_ps_net_banking_label).performClick();
            ShadowLooper.idleMainLooper();
            pay.findViewById(R.id.radio_hdfc).performClick();
            promo(pay, "FLAT20");
            TestBackend.waitFor(() -> text(pay, R.id.textView_ps_amount_paid).equals("Rs 0"));
            // With nothing left to pay, the button is expected to read Proceed.
            assertEquals(pay.getString(R.string._proceed), text(pay, R.id.btnPay));
            pay.findViewById(R.id.btnPay).performClick();
            // Waits for the status view before checking which activities were started.
            TestBackend.waitFor(() -> pay.findViewById(R.id.response_status) != null);
            ShadowActivity.IntentForResult started;
            // Drains every activity started for a result, and none of them may be the gateway
            // activity.
            while ((started = shadowOf(pay).getNextStartedActivityForResult()) != null)
                assertNotEquals(ProcessPaymentActivity.class.getName(), started.intent.getComponent().getClassName());
        } finally {
            TestBackend.server.userField("9810012345", "cash", cash);
        }
    }

    /** A promo leaves nothing to pay, then the wallet box is unticked and ticked again: Proceed is still offered. */
    @Test
    public void retickingTheWalletAfterAPromoStillOffersProceed() {
        int cash = TestBackend.server.userField("9810012345", "cash", 100);
        try {
            // 110 minus the 20 promo leaves 90, which the 100 in the wallet covers, so the amount
            // paid is Rs 0.
            RechargeSummary pay = PaymentFlow.proceed(PaymentFlow.home(), "9810012345", "110");
            promo(pay, "FLAT20");
            TestBackend.waitFor(() -> text(pay, R.id.textView_ps_amount_paid).equals("Rs 0"));
            // Unticking and ticking again must bring back the zero amount and an enabled Proceed
            // button, not keep the unticked figures.
            pay.findViewById(R.id.payment_wallet_checkbox).performClick();
            pay.findViewById(R.id.payment_wallet_checkbox).performClick();
            assertEquals("Rs 0", text(pay, R.id.textView_ps_amount_paid));
            assertEquals(pay.getString(R.string._proceed), text(pay, R.id.btnPay));
            assertTrue(pay.findViewById(R.id.btnPay).isEnabled());
        } finally {
            TestBackend.server.userField("9810012345", "cash", cash);
        }
    }

    /** An applied promo is edited away and the bank takes the full price: the order goes without the promo, so the payment matches it. */
    @Test
    public void aPromoEditedAwayIsNotSentWithTheOrder() throws Exception {
        RechargeSummary pay = PaymentFlow.proceed(PaymentFlow.home(), "9810012345", "299");
        int cash = UserPrefs.getCash(pay);
        promo(pay, "FLAT20");
        TestBackend.waitFor(() -> text(pay, R.id.textView_ps_amount_paid).equals("Rs " + (279 - cash)));
        // Editing and then cancelling the input removes the applied promo, so the amount goes back
        // to the full-price figure.
        pay.findViewById(R.id.textView_ps_promo_code_edit).performClick();
        pay.findViewById(R.id.promo_cancel_input).performClick();
        assertEquals("Rs " + (299 - cash), text(pay, R.id.textView_ps_amount_paid));
        pay.findViewById(R.id.textView_ps_net_banking_label).performClick();
        ShadowLooper.idleMainLooper();
        pay.findViewById(R.id.radio_hdfc).performClick();
        pay.findViewById(R.id.btnPay).performClick();
        Intent gateway = PaymentFlow.gateway(pay);
        // Reads the order's transaction id from the gateway form to query its status later.
        String id = Uri.parse("?" + gateway.getStringExtra("postData")).getQueryParameter("txnid");
        // This time the gateway is set to succeed, so a full-price payment is reported back to the
        // screen.
        ProcessPaymentActivity.setNextResult(Activity.RESULT_OK);
        PaymentFlow.answer(pay, gateway);
        org.json.JSONObject status = PaymentFlow.post("getTransactionStatus", "transactionId=" + id).getJSONObject("data");
        // Requires a non-zero status from getTransactionStatus and uses the server's errorMessage
        // as the failure text.
        assertNotEquals(status.getString("errorMessage"), 0, status.getInt("status"));
    }

    /** The phone rotates on the pay screen of a user with a saved card: the screen comes back with the order. */
    @Test
    public void payScreenComesBackWithTheOrderAfterRotation() {
        TestBackend.signIn();
        // A card is stored for the signed-in user before home loads, so the pay screen has a saved
        // card to show.
        PaymentFlow.storeCard();
        HomeActivity home = PaymentFlow.home();
        // Waits until the SDK's stored-card list is non-empty before proceeding.
        TestBackend.waitFor(() -> PayU.storedCards != null && PayU.storedCards.length() > 0);
        Intent summary = PaymentFlow.proceed(home, "9810012345", "299").getIntent();
        // A new controller is built from the summary intent because proceed returns only the
        // activity. recreate then destroys and rebuilds it with saved state, as a rotation does.
        ActivityController<RechargeSummary> screen = Robolectric.buildActivity(RechargeSummary.class, summary).setup().visible();
        ShadowLooper.idleMainLooper();
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals("Rs 299", text(screen.get(), R.id.textView_ps_recharge_amount));
    }

    /** The user leaves the pay screen while the placed order waits for the gateway: the order is cancelled on the server. */
    @Test
    public void backOnThePayScreenCancelsThePlacedUnpaidOrder() throws Exception {
        RechargeSummary pay = PaymentFlow.proceed(PaymentFlow.home(), "9810012345", "199");
        pay.findViewById(R.id.textView_ps_net_banking_label).performClick();
        ShadowLooper.idleMainLooper();
        pay.findViewById(R.id.radio_sbi).performClick();
        pay.findViewById(R.id.btnPay).performClick();
        // The txnid in the gateway form identifies the placed order whose status is checked after
        // leaving the screen.
        String id = Uri.parse("?" + PaymentFlow.gateway(pay).getStringExtra("postData")).getQueryParameter("txnid");
        // Sends back to the root view of the fragment in container_home, after which the activity
        // must be finishing.
        View screen = pay.getSupportFragmentManager().findFragmentById(R.id.container_home).getView();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(pay.isFinishing());
        // The cancellation reaches the server asynchronously, so the status is polled until
        // errorMessage reads Cancelled by user. The lambda cannot throw the checked JSONException,
        // so it is wrapped.
        TestBackend.waitFor(() -> {
            try {
                return "Cancelled by user".equals(PaymentFlow.post("getTransactionStatus", "transactionId=" + id)
                        .getJSONObject("data").getString("errorMessage"));
            } catch (org.json.JSONException e) {
                throw new RuntimeException(e);
            }
        });
    }
}
