/*
 * Robolectric tests of the history screen's two tabs, its order list and its wallet statement, and
 * of a user whose wallet statement is empty. The backend starts once for the class and
 * TestBackend.phone() runs before each test. Each test then signs in its own user before building
 * an activity: the first uses TestBackend.signIn(), the second PaymentFlow.signIn().
 */
package com.bravotra.recharge.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.model.TransactionHistoryResponse;
import com.bravotra.recharge.ui.fragments.PaymentFlow;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** History tabs (orders, wallet statement from getWalletLogByUserId) and an empty statement. */
@RunWith(RobolectricTestRunner.class)
public class HistoryStatementTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void phone() {
        TestBackend.phone();
    }

    /** Nothing in the app starts HistoryAndStatementActivity, so it is started through its own entry. */
    @Test
    public void historyTabsShowOrdersAndWalletStatement() {
        TestBackend.signIn();
        HistoryAndStatementActivity history = Robolectric.buildActivity(HistoryAndStatementActivity.class).setup().visible().get();
        // The sliding tab strip's first child holds one TextView per tab, so the tab titles are
        // read from it by index.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) history.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals("ORDER HISTORY", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("OP MONEY STATEMENT", ((TextView) tabs.getChildAt(1)).getText().toString());
        ListView orders = (ListView) history.findViewById(R.id.order_listview);
        // The order list fills from the backend after the activity starts. The test waits for an
        // adapter with at least three rows instead of asserting straight away on an empty or
        // missing one.
        TestBackend.waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() >= 3);

        tabs.getChildAt(1).performClick();
        // The tab click only queues the page change. Idling the main looper runs it, so the pager
        // then reports item 1.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewPager) history.findViewById(R.id.pager)).getCurrentItem());
        ListView wallet = (ListView) history.findViewById(R.id.wallet_listview);
        TestBackend.waitFor(() -> wallet.getAdapter() != null);
        // The last adapter row is taken as the oldest entry, so this check depends on the
        // statement being listed newest first.
        TransactionHistoryResponse.TransactionItem oldest = (TransactionHistoryResponse.TransactionItem)
                wallet.getAdapter().getItem(wallet.getAdapter().getCount() - 1);
        assertEquals("Sign-up bonus", oldest.getDisplayMessage());
    }

    @Test
    public void emptyWalletStatementShowsTheServerMessage() {
        PaymentFlow.signIn("1003", "7000012345");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // Reuses OrderHistoryTest's helper to reach the statement from Home's drawer, where the
        // wallet_no_item label is then looked up.
        com.bravotra.recharge.ui.fragments.OrderHistoryTest.openHistoryItem(home, 1);
        TextView empty = (TextView) home.findViewById(R.id.wallet_no_item);
        // Polls until the label holds the server's text. isShown then also requires every ancestor
        // of the label to be visible, not just the label itself.
        TestBackend.waitFor(() -> empty.getText().toString().equals("No wallet transactions yet"));
        assertTrue(empty.isShown());
    }
}
