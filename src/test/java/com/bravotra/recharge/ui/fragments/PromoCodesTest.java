/*
 * Runs the signed-in Home screen under Robolectric against a backend started once per class and
 * set to a phone state before each test, then opens the promo codes entry from the drawer. One
 * test checks the list the backend supplies: its total line, the expired last row and the copy
 * button. Another feeds a built reply straight to the screen's listener, so each row's state and
 * the total follow from known flags. The last cuts the network and expects the no-network text on
 * both the promo and voucher screens.
 */
package com.bravotra.recharge.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.model.PromoResponse;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Promo codes: drawer -> myPromoCodes -> list with states, total, copy. */
@RunWith(RobolectricTestRunner.class)
public class PromoCodesTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void phone() {
        TestBackend.phone();
    }

    /**
     * Signs in with the backend first so Home is built for a signed-in user; setup runs create
     * through resume, and visible attaches the window so views are laid out and clickable.
     */
    static HomeActivity home() {
        TestBackend.signIn();
        return Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
    }

    /** Clicks a top-level drawer entry (2 refer, 3 vouchers, 4 promo codes ...). */
    static void drawer(HomeActivity home, int group) {
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.navigation_list);
        // getChildAt takes the group index as a child index, so this holds only while every
        // top-level entry from the first is laid out, with none scrolled off.
        list.performItemClick(list.getChildAt(group), group, list.getItemIdAtPosition(group));
        // Running the queued main-looper work lets the fragment switch from the click happen
        // before the caller looks up the new screen's views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promoCodesListWithStatesTotalAndCopy() {
        HomeActivity home = home();
        drawer(home, 4);
        ListView list = (ListView) home.findViewById(R.id.promo_list);
        TestBackend.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        TextView total = (TextView) home.findViewById(R.id.promo_total_amount);
        // usable for Asha: NEW50 50 + FLAT20 20 + SAVE10 10 + CASH25 25 + ASHA100 10; OLD5 expired
        assertEquals("You have Rs 115 worth of promo codes to use", total.getText().toString());
        assertEquals(6, list.getAdapter().getCount());
        // Builds row 5 through the adapter with no recycled view, so it is checked whether or not
        // that row is on screen.
        View expired = list.getAdapter().getView(5, null, list);
        assertEquals("EXPIRED", ((TextView) expired.findViewById(R.id.promo_code_expired_info)).getText().toString());
        list.getChildAt(0).findViewById(R.id.promo_copy_btn).performClick();
        ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("NEW50", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
    /**
     * Builds one array element as lenient JSON, with unquoted names and single-quoted strings that
     * Gson.fromJson accepts; value also serves as maxLimit, and every element shares id '1'.
     */
    private static String promo(String code, int value, boolean active, boolean expired, boolean used) {
        return "{id:'1',promocode:'" + code + "',startDate:'2035-01-01 00:00:00',expDate:'2035-12-31 23:59:59',isActive:" + active
                + ",isExpired:" + expired + ",isUsed:" + used + ",minApplicableAmount:100,maxLimit:" + value
                + ",usageLimitPerUser:1,allocationType:0,cashtype:'1',applicationType:'0',value:" + value + "},";
    }

    private static String state(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        // Checks the views in a fixed order: a visible active container gives "usable", otherwise
        // a visible expired-info line gives its text, otherwise the activation label's text is
        // returned.
        return view.findViewById(R.id.promo_active_container).getVisibility() == View.VISIBLE ? "usable"
                : view.findViewById(R.id.promo_code_expired_info).getVisibility() == View.VISIBLE
                ? ((TextView) view.findViewById(R.id.promo_code_expired_info)).getText().toString()
                : ((TextView) view.findViewById(R.id.label_validity_activates)).getText().toString();
    }

    @Test
    public void onlyActiveUnexpiredUnusedCodesCountAndEachRowShowsItsState() {
        HomeActivity home = home();
        drawer(home, 4);
        ListView list = (ListView) home.findViewById(R.id.promo_list);
        TestBackend.waitFor(() -> list.getAdapter() != null);
        // Of the four codes only A20 is active, unexpired and unused, so the ### placeholder
        // should become "Rs 20". B50 is expired and inactive, C30 is not yet active and D40 is
        // used.
        String reply = "{result:1,data:{text:'Total ### to use',promoArr:[" + promo("A20", 20, true, false, false)
                + promo("B50", 50, false, true, false) + promo("C30", 30, false, false, false) + promo("D40", 40, true, false, true) + "]}}";
        MyPromoCodesFragment screen = (MyPromoCodesFragment) home.getSupportFragmentManager().findFragmentById(R.id.container_home);
        // Calling the listener directly replaces whatever the backend's reply had put on screen
        // with this reply's rows and text.
        new PromoResponseListener(screen).onResponse(new Gson().fromJson(reply, PromoResponse.class));
        assertEquals("Total Rs 20 to use", ((TextView) home.findViewById(R.id.promo_total_amount)).getText().toString());
        assertEquals("usable", state(list, 0));
        assertEquals("EXPIRED", state(list, 1)); // expired wins over not yet active
        assertTrue(state(list, 2).startsWith("Activates on "));
        assertEquals("Already Used", state(list, 3));
    }

    @Test
    public void offlinePromoCodesAndVouchersSayNoNetwork() {
        HomeActivity home = home();
        ConnectivityManager net = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With neither network type present, the screens opened next see no connection.
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        String noNetwork = home.getString(R.string.network_not_found);
        drawer(home, 4);
        assertEquals(noNetwork, ((TextView) home.findViewById(R.id.promo_error)).getText().toString());
        drawer(home, 3);
        assertEquals(noNetwork, ((TextView) home.findViewById(R.id.voucher_error)).getText().toString());
    }
}
