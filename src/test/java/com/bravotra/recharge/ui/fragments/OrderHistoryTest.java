/*
 * Tests the order history screen reached through the drawer's History group. Orders are created
 * directly through the backend's HTTP endpoints, so the list holds a known entry. One test places
 * a mobile recharge and cancels it, then finds its row by transaction id and checks the row, the
 * detail screen the row launches and the repeat button that refills the recharge form. The other
 * test signs in a user with no orders and expects the empty-history message. openHistoryItem is
 * public static and opens either History child by index.
 */
package com.bravotra.recharge.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.RechargeSummary;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Order history: drawer -> list from getRechargeHistByUserId, a row's detail, retry fills the form. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void phone() {
        TestBackend.phone();
    }

    /** Opens a child item of the drawer's History group (0 orders, 1 wallet statement). */
    public static void openHistoryItem(HomeActivity home, int child) {
        // Group 1 is expanded first because a collapsed group's children have no flat list
        // position. The packed child position is then turned into its flat row and clicked with a
        // null view.
        ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.navigation_list);
        drawer.expandGroup(1);
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, child)), 0);
        // Runs the work queued by the click, such as the fragment swap, before callers look for
        // the history views.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void orderHistoryListsTheOrderOpensItsDetailAndRetryFillsTheForm() throws Exception {
        // Creates the order directly on the backend as a prepaid recharge of 55 for 9811012345 and
        // keeps its transactionId. Deleting it next leaves it in history with the failed status
        // that the row and detail checks expect.
        String id = PaymentFlow.post("initiateRecharge", "rechargeType=1&numberType=0&mobile=9811012345&operator=VF&circle=DL"
                + "&amount=55&paymentMode=3&useWalletCash=0").getJSONObject("data").getString("transactionId");
        PaymentFlow.post("deleteTransaction", "transactionId=" + id);
        HomeActivity home = PaymentFlow.home();
        openHistoryItem(home, 0);
        ListView list = (ListView) home.findViewById(R.id.order_listview);
        // Waits for an adapter rather than for child views, so rows can be read from the adapter
        // whether or not any are laid out.
        TestBackend.waitFor(() -> list.getAdapter() != null);
        // Scans adapter items by transaction id because other orders on the account may come
        // first. The loop requires the created order to be present.
        int row = 0;
        while (!id.equals(((RechargeRecord) list.getAdapter().getItem(row)).getTransactionId())) row++;
        // Builds the row view from the adapter with no recycled view, so it can be checked whether
        // or not the list has laid it out.
        View item = list.getAdapter().getView(row, null, list);
        assertEquals("+91 9811012345", ((TextView) item.findViewById(R.id.item_mobile_no)).getText().toString());
        assertEquals("Rs 55", ((TextView) item.findViewById(R.id.item_amount)).getText().toString());
        assertEquals(home.getString(R.string.order_summery_failure), ((TextView) item.findViewById(R.id.item_status)).getText().toString());

        // Clicking the row should start the summary activity, which is then built from that intent
        // to check what it shows for the cancelled order.
        list.performItemClick(item, row, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        RechargeSummary screen = Robolectric.buildActivity(RechargeSummary.class, detail).setup().get();
        assertEquals(id, ((TextView) screen.findViewById(R.id.response_txt_transaction_id)).getText().toString());
        assertEquals("Cancelled by user", ((TextView) screen.findViewById(R.id.response_status)).getText().toString());
        assertEquals(home.getString(R.string.try_again), ((TextView) screen.findViewById(R.id.response_recharge_another)).getText().toString());

        // The repeat button on this built row is expected to take home back to the recharge form,
        // filled with the order's number and amount.
        item.findViewById(R.id.item_btn_repeat).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("9811012345", ((EditText) home.findViewById(R.id.recharge_et_mobileNumber)).getText().toString());
        assertEquals("55", ((EditText) home.findViewById(R.id.recharge_et_amount)).getText().toString());
    }

    @Test
    public void userWithoutOrdersSeesTheEmptyHistoryMessage() {
        // Signs in user 1003 through the OTP endpoints before the home activity is built, so home
        // reads that session.
        PaymentFlow.signIn("1003", "7000012345");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        openHistoryItem(home, 0);
        TextView empty = (TextView) home.findViewById(R.id.viewplan_no_item);
        // Waits for the empty-state text because the history loads from the backend after the
        // drawer click.
        TestBackend.waitFor(() -> "All your orders will appear here".equals(empty.getText().toString()));
        assertEquals(View.GONE, home.findViewById(R.id.order_listview).getVisibility());
    }
}
