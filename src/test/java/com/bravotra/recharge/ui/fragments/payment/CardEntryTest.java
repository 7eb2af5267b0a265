/*
 * Exercises the card, net-banking and ATM forms of the payment screen that PaymentFlow reaches for
 * a recharge of one number. Fields are filled through type, and the Pay button's enabled state
 * shows whether the form validated. After Pay, the intent handed to the gateway is read back, and
 * its postData is parsed as a query string. The first test answers the gateway with OK. It then
 * expects a second payment for the same number to list the card that was stored.
 */
package com.bravotra.recharge.ui.fragments.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.RechargeSummary;
import com.bravotra.recharge.ui.fragments.PaymentFlow;
import com.payu.sdk.ProcessPaymentActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Card entry: type from the number, expiry, CVV and name checks, store card, saved cards. */
@RunWith(RobolectricTestRunner.class)
public class CardEntryTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void phone() {
        // Runs before every test, unlike start, which runs once for the class.
        TestBackend.phone();
    }

    private static int icon(TextView field) {
        // Index 2 of getCompoundDrawables is the right-hand drawable, and the shadow reports the
        // resource it was made from, so the card-type icon can be compared with R.drawable ids.
        return shadowOf(field.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    private static void type(Activity a, int id, String text) {
        EditText field = (EditText) a.findViewById(id);
        // Clearing first means the field's watchers see an empty field before the new text, so
        // each call starts blank however the previous call left the field.
        field.setText("");
        field.setText(text);
    }

    @Test
    public void cardFormChecksEachFieldAndPaidCardIsOfferedAsSavedCard() {
        HomeActivity home = PaymentFlow.home();
        RechargeSummary pay = PaymentFlow.proceed(home, "9810012345", "399");
        // Clicked before a mode is picked; the later postData amount of 399 shows that no wallet
        // money is taken off.
        pay.findViewById(R.id.payment_wallet_checkbox).performClick();
        pay.findViewById(R.id.textView_ps_debit_cards_label).performClick();
        ShadowLooper.idleMainLooper();
        EditText number = (EditText) pay.findViewById(R.id.cardNumberEditText);
        View payButton = pay.findViewById(R.id.btnPay);

        type(pay, R.id.cardNumberEditText, "378282246310005");
        // A 15-digit number is grouped 4-6-5 and gets R.drawable.amex.
        assertEquals("3782 822463 10005", number.getText().toString());
        assertEquals(R.drawable.amex, icon(number));
        // Changing only the last digit of a 16-digit number gives the cross mark, so the check
        // covers more than the prefix.
        type(pay, R.id.cardNumberEditText, "4111111111111112");
        assertEquals(R.drawable.cross_mark, icon(number));
        type(pay, R.id.cardNumberEditText, "4111111111111111");
        assertEquals("4111 1111 1111 1111", number.getText().toString());
        assertEquals(R.drawable.visa, icon(number));
        // With this first expiry, Pay stays off even though the number, CVV and name are valid.
        type(pay, R.id.expiryDatePickerEditText, "0120");
        type(pay, R.id.cvvEditText, "123");
        type(pay, R.id.nameOnCardEditText, "ASHA RAO");
        assertFalse(payButton.isEnabled());
        // The four typed digits are shown with a slash, and Pay turns on.
        type(pay, R.id.expiryDatePickerEditText, "1230");
        assertEquals("12/30", ((EditText) pay.findViewById(R.id.expiryDatePickerEditText)).getText().toString());
        assertTrue(payButton.isEnabled());
        // A two-digit CVV turns Pay off again.
        type(pay, R.id.cvvEditText, "12");
        assertFalse(payButton.isEnabled());
        type(pay, R.id.cvvEditText, "123");
        // An empty name does the same.
        type(pay, R.id.nameOnCardEditText, "");
        assertFalse(payButton.isEnabled());
        type(pay, R.id.nameOnCardEditText, "ASHA RAO");
        assertTrue(payButton.isEnabled());

        pay.findViewById(R.id.storeCardCheckBox).performClick();
        payButton.performClick();
        Intent gateway = PaymentFlow.gateway(pay);
        // Prefixing ? lets Uri parse the form-encoded postData, so each field can be read with
        // getQueryParameter.
        Uri post = Uri.parse("?" + gateway.getStringExtra("postData"));
        assertEquals("CC", post.getQueryParameter("mode"));
        assertEquals("399", post.getQueryParameter("amount"));
        assertEquals("4111111111111111", post.getQueryParameter("ccnum"));
        assertEquals("12", post.getQueryParameter("ccexpmon"));
        // The expiry is split into month and year, and the two-digit year is sent as four digits.
        assertEquals("2030", post.getQueryParameter("ccexpyr"));
        // store_card is 1 because the store box was clicked before Pay.
        assertEquals("1", post.getQueryParameter("store_card"));
        // The gateway's result is set to OK before answer hands the gateway intent back to the
        // payment screen.
        ProcessPaymentActivity.setNextResult(Activity.RESULT_OK);
        PaymentFlow.answer(pay, gateway);
        // The favourite text on the response screen becoming visible marks that the success flow
        // has finished.
        PaymentFlow.runUntil(() -> pay.findViewById(R.id.response_fav_text) != null
                && pay.findViewById(R.id.response_fav_text).getVisibility() == View.VISIBLE);

        // A second payment from the same home screen, which should now offer the stored card.
        RechargeSummary again = PaymentFlow.proceed(home, "9810012345", "399");
        again.findViewById(R.id.payment_wallet_checkbox).performClick();
        TestBackend.waitFor(() -> again.findViewById(R.id.cardNumberTextView) != null);
        ViewGroup cards = (ViewGroup) again.findViewById(R.id.stored_card_container);
        // The newly stored card is expected as the last child of the container.
        View saved = cards.getChildAt(cards.getChildCount() - 1);
        // Only the first six and last four digits are shown.
        assertEquals("4111 - 11XX - XXXX - 1111", ((TextView) saved.findViewById(R.id.cardNumberTextView)).getText().toString());
        assertEquals("ASHA RAO", ((TextView) saved.findViewById(R.id.cardNameTextView)).getText().toString());
        ((EditText) saved.findViewById(R.id.cardNumberCVV)).setText("123");
        // A saved card needs only its CVV for Pay to turn on.
        assertTrue(again.findViewById(R.id.btnPay).isEnabled());
    }

    /** The user cuts a digit off the number or clears the expiry and sees Pay go off; with store ticked, a retyped card is still stored. */
    @Test
    public void cutNumberOrClearedExpiryTurnsPayOffAndRetypedCardIsStillStored() {
        RechargeSummary pay = PaymentFlow.proceed(PaymentFlow.home(), "9810012345", "299");
        pay.findViewById(R.id.payment_wallet_checkbox).performClick();
        pay.findViewById(R.id.textView_ps_debit_cards_label).performClick();
        ShadowLooper.idleMainLooper();
        EditText number = (EditText) pay.findViewById(R.id.cardNumberEditText);
        View payButton = pay.findViewById(R.id.btnPay);
        type(pay, R.id.cardNumberEditText, "4111111111111111");
        type(pay, R.id.expiryDatePickerEditText, "1230");
        type(pay, R.id.cvvEditText, "123");
        type(pay, R.id.nameOnCardEditText, "ASHA RAO");
        assertTrue(payButton.isEnabled());

        // Deletes the last character through the Editable, as a backspace would, instead of
        // replacing the whole text.
        number.getText().delete(number.length() - 1, number.length());
        assertFalse(payButton.isEnabled());
        type(pay, R.id.cardNumberEditText, "4111111111111111");
        assertTrue(payButton.isEnabled());
        ((EditText) pay.findViewById(R.id.expiryDatePickerEditText)).setText("");
        assertFalse(payButton.isEnabled());
        type(pay, R.id.expiryDatePickerEditText, "1230");
        assertTrue(payButton.isEnabled());

        pay.findViewById(R.id.storeCardCheckBox).performClick();
        // Retyping the number after ticking store must not lose the store flag.
        type(pay, R.id.cardNumberEditText, "4111111111111111");
        payButton.performClick();
        Uri post = Uri.parse("?" + PaymentFlow.gateway(pay).getStringExtra("postData"));
        assertEquals("4111111111111111", post.getQueryParameter("ccnum"));
        assertEquals("1", post.getQueryParameter("store_card"));
    }

    @Test
    public void netBankingListsTheBanksAndAtmPaysByDebitPin() {
        RechargeSummary pay = PaymentFlow.proceed(PaymentFlow.home(), "9810012345", "249");
        pay.findViewById(R.id.payment_wallet_checkbox).performClick();
        View payButton = pay.findViewById(R.id.btnPay);
        pay.findViewById(R.id.textView_ps_net_banking_label).performClick();
        ShadowLooper.idleMainLooper();
        pay.findViewById(R.id.netBankingSpinner).performClick();
        // The bank picker opens as an alert dialog, and its list holds six banks.
        ListView banks = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(6, banks.getAdapter().getCount());
        // Picking item 4 writes that bank's name into the spinner, and a chosen bank alone turns
        // Pay on.
        shadowOf(banks).performItemClick(4);
        assertEquals("Yes Bank", ((TextView) pay.findViewById(R.id.netBankingSpinner)).getText().toString());
        assertTrue(payButton.isEnabled());

        pay.findViewById(R.id.textView_ps_atm_label).performClick();
        ShadowLooper.idleMainLooper();
        // Switching to ATM turns Pay off until an ATM option is clicked.
        assertFalse(payButton.isEnabled());
        pay.findViewById(R.id.atm).performClick();
        payButton.performClick();
        Uri post = Uri.parse("?" + PaymentFlow.gateway(pay).getStringExtra("postData"));
        // The ATM payment is posted in debit mode with a bank code, and the whole 249 is charged.
        assertEquals("DC", post.getQueryParameter("mode"));
        assertEquals("PNDB", post.getQueryParameter("bankcode"));
        assertEquals("249", post.getQueryParameter("amount"));
    }
}
