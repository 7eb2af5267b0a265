/*
 * Pays for recharges on the summary screen that PaymentFlow reaches, then follows the result the
 * backend reports. The success test polls to the favourite prompt, saves a name through a dialog,
 * checks it in the database and looks for the order text in the share intent. A second test
 * rebuilds the screen while that dialog is open. The processing test captures standard output to
 * count status requests, and the failure test checks the refund line and the retry intent.
 */
package com.bravotra.recharge.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.ui.activity.RechargeSummary;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Recharge status: polling to success, save as favourite, share. */
@RunWith(RobolectricTestRunner.class)
public class RechargeStatusTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void phone() {
        TestBackend.phone();
    }

    private static String text(RechargeSummary a, int id) {
        TextView view = (TextView) a.findViewById(id);
        // Returns "" for a missing view, so wait conditions can run before the result layout
        // exists without throwing.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void walletRechargePollsToSuccessThenSavesFavouriteAndShares() {
        RechargeSummary pay = PaymentFlow.proceed(PaymentFlow.home(), "9818012345", "20");
        assertEquals("Rs 0", text(pay, R.id.textView_ps_amount_paid));
        pay.findViewById(R.id.btnPay).performClick();
        TestBackend.waitFor(() -> pay.findViewById(R.id.response_status) != null);
        assertEquals("+91 9818012345", text(pay, R.id.response_txt_mobile_no));
        // Success is awaited through the favourite prompt's text rather than a fixed number of
        // loop passes.
        PaymentFlow.runUntil(() -> text(pay, R.id.response_fav_text).equals(pay.getString(R.string.response_success_fav)));
        assertEquals(View.GONE, pay.findViewById(R.id.response_status).getVisibility());
        assertEquals(pay.getString(R.string.response_recharge_another), text(pay, R.id.response_recharge_another));

        pay.findViewById(R.id.response_fav_text).performClick();
        ShadowLooper.idleMainLooper();
        // The favourite dialog is a DialogFragment added under the tag "dialog"; idling first lets
        // that transaction commit.
        Dialog dialog = ((DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.fav_edit_name)).setText("Dad");
        dialog.findViewById(R.id.fav_btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("SAVED FAVOURITE AS Dad", text(pay, R.id.response_fav_text));
        assertEquals("Dad", RechargeQueries.findFavorite("9818012345", 20).getTitle());

        pay.findViewById(R.id.icon_share).performClick();
        Intent share = shadowOf(pay).getNextStartedActivity();
        // A chooser wraps the real share intent in EXTRA_INTENT; when there is none, the started
        // intent itself carries the text.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue((sent == null ? share : sent).getStringExtra(Intent.EXTRA_TEXT).contains("ASHA1001"));
    }

    /** The phone rotates while the favourite's name is asked: the name is saved with the recharge's number. */
    @Test
    public void aFavouriteNamedAfterRotationIsSavedWithTheNumber() {
        // The intent of the summary PaymentFlow opened is reused to build a fresh controller,
        // because recreate needs the ActivityController that built the activity.
        Intent summary = PaymentFlow.proceed(PaymentFlow.home(), "9818012399", "25").getIntent();
        ActivityController<RechargeSummary> screen = Robolectric.buildActivity(RechargeSummary.class, summary).setup().visible();
        RechargeSummary pay = screen.get();
        ShadowLooper.idleMainLooper();
        pay.findViewById(R.id.btnPay).performClick();
        PaymentFlow.runUntil(() -> text(pay, R.id.response_fav_text).equals(pay.getString(R.string.response_success_fav)));
        pay.findViewById(R.id.response_fav_text).performClick();
        ShadowLooper.idleMainLooper();
        // recreate destroys and rebuilds the activity as a rotation would; the dialog comes back
        // through the fragment manager, so it is fetched again from screen.get(), the new
        // instance.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ((DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.fav_edit_name)).setText("Mom");
        dialog.findViewById(R.id.fav_btn_ok).performClick();
        assertEquals("Mom", RechargeQueries.findFavorite("9818012399", 25).getTitle());
    }

    /** A recharge that stays processing: it is checked once a check interval, no more than the server's count, then the page stops waiting. */
    @Test
    public void aRechargeThatStaysProcessingIsCheckedAtIntervalsThenStopsWaiting() {
        // Keeps the backend's recharge processing; the value setting returns is put back in the
        // finally block so later tests see it unchanged.
        String processing = TestBackend.server.setting("processingSeconds", "3600");
        PrintStream console = System.out;
        ByteArrayOutputStream backendLog = new ByteArrayOutputStream();
        // Standard output is swapped for a buffer so the request lines written there can be
        // counted; autoflush puts each line in the buffer at once.
        System.setOut(new PrintStream(backendLog, true));
        try {
            RechargeSummary pay = PaymentFlow.proceed(PaymentFlow.home(), "9818012345", "21");
            pay.findViewById(R.id.btnPay).performClick();
            PaymentFlow.runUntil(() -> text(pay, R.id.response_status).endsWith("Check status under Order History in sometime."));
            assertEquals(View.GONE, pay.findViewById(R.id.recharge_progress).getVisibility());
        } finally {
            System.setOut(console);
            TestBackend.server.setting("processingSeconds", processing);
        }
        // split with limit -1 keeps trailing empty strings, so the part count minus one equals the
        // number of occurrences: a log with the marker twice, ending on it, splits into three
        // parts and gives 2.
        int checks = backendLog.toString().split("POST getTransactionStatus", -1).length - 1;
        assertTrue("checks: " + checks, checks <= 10); // maxCheckCount
    }

    @Test
    public void failedRechargeShowsTheFailureWithTheRefundLineAndTryAgain() {
        RechargeSummary pay = PaymentFlow.proceed(PaymentFlow.home(), "9868012345", "10");
        pay.findViewById(R.id.btnPay).performClick();
        PaymentFlow.runUntil(() -> text(pay, R.id.response_status).equals("MTNL is not responding, please try later"));
        assertEquals("Amount will be credited back to your Paxelo Wallet", text(pay, R.id.response_referal_sent));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.response_referal_sent).getVisibility());
        pay.findViewById(R.id.response_recharge_another).performClick();
        Intent retry = shadowOf(pay).getNextStartedActivity();
        // The retry intent carries the order as a Serializable under ANOTHER_TRY_AGAIN, and its
        // display name is the number that failed.
        assertEquals("9868012345", ((RechargeOrder) retry.getSerializableExtra("ANOTHER_TRY_AGAIN")).getDisplayName());
    }
}
