package com.bravotra.recharge.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.RechargeSummary;
import com.payu.sdk.ProcessPaymentActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J26 payment summary: order, wallet part, promo code, net banking to the gateway stand-in, status. */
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

    static String text(Activity a, int id) {
        TextView view = a.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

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
        assertEquals("Rs 149", text(pay, R.id.textView_ps_amount_paid));
        pay.findViewById(R.id.payment_wallet_checkbox).performClick();
        assertEquals("Rs 299", text(pay, R.id.textView_ps_amount_paid));
        pay.findViewById(R.id.payment_wallet_checkbox).performClick();
        assertEquals("Rs 149", text(pay, R.id.textView_ps_amount_paid));

        promo(pay, "OLD5");
        TestBackend.waitFor(() -> "Error:  This promo code has expired".equals(ShadowToast.getTextOfLatestToast()));
        promo(pay, "FLAT20");
        TestBackend.waitFor(() -> text(pay, R.id.textView_ps_amount_paid).equals("Rs 129"));

        pay.findViewById(R.id.textView_ps_net_banking_label).performClick();
        ShadowLooper.idleMainLooper();
        pay.findViewById(R.id.radio_hdfc).performClick();
        pay.findViewById(R.id.btnPay).performClick();
        Intent gateway = PaymentFlow.gateway(pay);
        Uri post = Uri.parse("?" + gateway.getStringExtra("postData"));
        assertEquals("129", post.getQueryParameter("amount"));
        assertEquals("NB", post.getQueryParameter("mode"));

        PaymentFlow.answer(pay, gateway);
        TestBackend.waitFor(() -> text(pay, R.id.response_status).equals("Payment cancelled"));
        assertEquals(pay.getString(R.string.try_again), text(pay, R.id.response_recharge_another));
    }
}
