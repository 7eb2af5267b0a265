/*
 * Covers the coupon cards under the mobile and DTH recharge forms: which cards are listed, which
 * are preselected for an amount, how a card's detail dialog picks one, and that the picks reach
 * the backend with the order. form imitates a fresh app start. It clears AppState.voucherData,
 * runs the splash screen and builds HomeActivity from the intent the splash starts, then waits for
 * vouchers and for the operator lookup. amount types an amount and waits for cards, and pick opens
 * the dialog tagged "cdialog" and presses its select button. vouchersOf reads the backend's order
 * history for one mobile number.
 */
package com.bravotra.recharge.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotra.recharge.Personal;
import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.RechargeSummary;
import com.bravotra.recharge.ui.activity.SplashActivity;
import com.bravotra.recharge.ui.fragments.broadband.Forms;
import com.bravotra.recharge.utils.AppState;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Coupon picker in the mobile recharge form: coupons, criteria preselect, dialog pick, picks sent with the order. */
@RunWith(RobolectricTestRunner.class)
public class CouponPickerTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void phone() {
        TestBackend.phone();
    }

    /** The vouchers sent with the user's order for this mobile, as the backend recorded them. */
    static String vouchersOf(String mobile) {
        // Any exception is wrapped in RuntimeException so the helper can be called inside the
        // lambda passed to TestBackend.waitFor.
        try {
            for (JsonElement e : new JsonParser().parse(PaymentFlow.post("getRechargeHistByUserId", "").toString()).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject o = e.getAsJsonObject();
                // Entries with no mobile field are skipped. The first entry for the number wins,
                // and null means no order for it yet, which keeps waitFor polling.
                if (o.has("mobile") && o.get("mobile").getAsString().equals(mobile)) return o.get("vouchers").getAsString();
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static CheckBox box(LinearLayout cards, int i) {
        // The card's own checkbox, addressed by its position among the container's children.
        return (CheckBox) cards.getChildAt(i).findViewById(R.id.cpn_selector);
    }

    /** Home from the app's start with the recharge form's number typed, once the vouchers are fetched afresh. */
    static HomeActivity form(String mobile) {
        TestBackend.signIn();
        AppState.voucherData = null; // a new process: nothing cached by an earlier test
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper by three seconds so the splash screen gets to start its next
        // activity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The intent is taken from the application's queue of started activities, and HomeActivity
        // is built from it as the app would launch it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().visible().get();
        // Waiting for voucherData before typing the number makes the cards come from this run's
        // fetch, since voucherData was cleared above.
        TestBackend.waitFor(() -> AppState.voucherData != null);
        ((EditText) home.findViewById(R.id.recharge_et_mobileNumber)).setText(mobile);
        // Waits for any operator text at all, so the helper works for any number the tests pass
        // in.
        TestBackend.waitFor(() -> ((EditText) home.findViewById(R.id.recharge_et_operator)).getText().length() > 0);
        return home;
    }

    static LinearLayout amount(HomeActivity home, String amount) {
        ((EditText) home.findViewById(R.id.recharge_et_amount)).setText(amount);
        LinearLayout cards = (LinearLayout) home.findViewById(R.id.coupon_container_fragment);
        // The wait only needs a non-zero count. When cards are already shown from an earlier
        // amount it returns at once, and the boxes are read as the form leaves them right after
        // setText.
        TestBackend.waitFor(() -> cards.getChildCount() > 0);
        return cards;
    }

    /** Opens a card's detail dialog and presses its select button; returns the dialog's heading. */
    static String pick(HomeActivity home, LinearLayout cards, int i) {
        // Tapping the card body, not its checkbox, opens the detail dialog.
        cards.getChildAt(i).performClick();
        ShadowLooper.idleMainLooper();
        // If the tap opened no dialog, the lookup returns null and getView throws
        // NullPointerException.
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("cdialog");
        String heading = ((TextView) dialog.getView().findViewById(R.id.offer_heading_cpn_dialog)).getText().toString();
        dialog.getView().findViewById(R.id.btn_coupon_select).performClick();
        ShadowLooper.idleMainLooper();
        return heading;
    }

    @Test
    public void couponsArePreselectedByAmountPickedInTheDialogAndSentWithTheOrder() {
        HomeActivity home = form("9810055501");
        LinearLayout cards = amount(home, "50");
        // Rs 10-99 gives one voucher: the first card (501 Foodie) is picked, any other is not
        for (int i = 0; i < cards.getChildCount(); i++) assertEquals(i == 0, box(cards, i).isChecked());
        assertEquals("Get Rs 100 off on any order above Rs 300.",
                ((TextView) cards.getChildAt(0).findViewById(R.id.coupon_desc_full)).getText().toString());
        // The box is unticked by hand first, so the assert after pick shows the dialog's select
        // button is what ticks it again.
        box(cards, 0).performClick();
        assertFalse(box(cards, 0).isChecked());
        assertEquals("RS 100 OFF ON ORDERS ABOVE RS 300", pick(home, cards, 0));
        assertTrue(box(cards, 0).isChecked());

        home.findViewById(R.id.txt_ProceedToRecharge).performClick();
        // The proceed click queues the payment summary, and building it from that intent runs the
        // same payment screen a user would see.
        RechargeSummary pay = Robolectric.buildActivity(RechargeSummary.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        pay.findViewById(R.id.payment_wallet_checkbox).performClick(); // leaves Asha's wallet alone
        // Net banking is opened and a bank chosen before paying. The backend records the order
        // asynchronously, so the last step polls history until voucher 501 appears for this
        // number.
        pay.findViewById(R.id.textView_ps_net_banking_label).performClick();
        ShadowLooper.idleMainLooper();
        pay.findViewById(R.id.radio_hdfc).performClick();
        pay.findViewById(R.id.btnPay).performClick();
        TestBackend.waitFor(() -> "501".equals(vouchersOf("9810055501")));
    }

    /** The phone rotates while a coupon's details show on the DTH form: the blank dialog closes. */
    @Test
    public void aRotatedCouponDialogCloses() {
        TestBackend.signIn();
        AppState.voucherData = null;
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, Personal.launch()).setup().visible();
        TestBackend.waitFor(() -> AppState.voucherData != null);
        HomeActivity home = screen.get();
        // Drawer position 1 opens the DTH form, which has its own coupon container.
        Forms.drawer(home, 1);
        Forms.click(home, R.id.recharge_dth_operator);
        Forms.clickRow(home, "Tata Sky");
        Forms.type(home, R.id.recharge_dth_id, "1012345678");
        LinearLayout cards = (LinearLayout) home.findViewById(R.id.coupon_container_fragment);
        Forms.type(home, R.id.recharge_dth_amount, "300");
        // Cards appear only once an amount is typed, and waiting here keeps getChildAt(0) from
        // returning null.
        TestBackend.waitFor(() -> cards.getChildCount() > 0);
        cards.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("cdialog")).getDialog().isShowing());
        // recreate destroys and rebuilds the activity as a rotation does. The new fragment manager
        // must hold no "cdialog" fragment, which shows the dialog was dismissed rather than
        // restored empty.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("cdialog"));
    }

    @Test
    public void anInstalledAppsCashbackIsNotOfferedAndPicksFollowTheAmountUntilTheUserPicks() {
        // Registering the package with the shadow package manager makes the app see it as
        // installed, and the cashback offer tied to that package is then left out of the cards.
        PackageInfo shopKart = new PackageInfo();
        shopKart.packageName = "com.example.shopkart";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(shopKart);
        HomeActivity home = form("9810055502");
        LinearLayout cards = amount(home, "199");
        // 501 Foodie and 504 popcorn; 503 (cashback for installing ShopKart) is left out
        assertEquals(2, cards.getChildCount());
        assertEquals("CINEMAX", ((TextView) cards.getChildAt(1).findViewById(R.id.cpn_provider_name)).getText().toString());
        assertTrue(box(cards, 0).isChecked() && box(cards, 1).isChecked()); // Rs 100-499 gives two
        // Lowering to 50 drops the preselection to the first card only, as the Rs 10-99 rule in
        // the first test gives.
        amount(home, "50");
        assertTrue(box(cards, 0).isChecked() && !box(cards, 1).isChecked());
        // The user picks the second card in the dialog. At 20, where the amount alone would tick
        // one card, both stay ticked, so a manual pick overrides the amount rule from then on.
        pick(home, cards, 1);
        amount(home, "20");
        assertTrue(box(cards, 0).isChecked() && box(cards, 1).isChecked());
    }
}
