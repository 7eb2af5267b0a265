/*
 * Drives the home screen's voucher section under Robolectric against the shared test backend. Each
 * test opens drawer entry 3, waits for the brand grid to fill, opens a brand by its label prefix
 * and then checks that brand's voucher rows. Helpers find a grid cell by the start of its count
 * label and a list row by its code, and report a redeem button's text with a disabled marker, so
 * assertions compare plain strings. The backend starts once per class and the phone setup is
 * reapplied before each test, because the helpers wait on views filled from the backend's replies.
 */
package com.bravotra.recharge.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** My vouchers: brand grid -> a brand's vouchers -> detail, redeem, share. */
@RunWith(RobolectricTestRunner.class)
public class MyVouchersTest {

    /**
     * Starts the backend once for the whole class, since every test here loads its data from it.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Runs before each test so each one starts from the same phone setup, whatever earlier tests
     * changed.
     */
    @Before
    public void phone() {
        TestBackend.phone();
    }

    /**
     * Returns the first grid child whose coupon_count label starts with the given text, or null
     * when none matches; every child must hold that label or the lookup fails. Callers pass a
     * prefix ending in an opening parenthesis, such as "FOODIE(", so the match ends at the brand
     * name and does not take a longer name that begins the same way.
     */
    private static View cell(ViewGroup grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = (TextView) grid.getChildAt(i).findViewById(R.id.coupon_count);
            if (label.getText().toString().startsWith(text)) return grid.getChildAt(i);
        }
        return null;
    }

    @Test
    public void brandGridThenVouchersThenDetailRedeemAndShare() {
        HomeActivity home = PromoCodesTest.home();
        PromoCodesTest.drawer(home, 3);
        ViewGroup grid = (ViewGroup) home.findViewById(R.id.brand_grid);
        // The grid fills asynchronously from the backend, so the test waits for at least one cell
        // before searching it.
        TestBackend.waitFor(() -> grid.getChildCount() > 0);
        assertEquals("My Vouchers", home.getSupportActionBar().getTitle().toString());
        // cell returns null for an absent brand, so this click would then throw instead of failing
        // an assertion.
        cell(grid, "FOODIE(").performClick();
        // Idles the main looper so the click's fragment change runs before the voucher list is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) home.findViewById(R.id.voucher_list);
        TestBackend.waitFor(() -> list.getChildCount() > 0);
        // Only the first row is checked, so the open code FOODX7K2P9 is expected to be listed
        // first for this brand.
        View row = list.getChildAt(0);
        assertEquals("FOODX7K2P9", ((TextView) row.findViewById(R.id.voucher_code)).getText().toString());
        assertEquals("Redeem", ((TextView) row.findViewById(R.id.voucher_redeem)).getText().toString());

        row.findViewById(R.id.voucher_share).performClick();
        // Share is expected to start a chooser, so the started intent wraps the real share intent
        // as EXTRA_INTENT, and that inner intent's text must carry the code.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("FOODX7K2P9"));

        // Tapping the row itself, unlike its share button, should show the detail container on the
        // same screen with the same code.
        list.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View detail = home.findViewById(R.id.voucher_detail_container);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("FOODX7K2P9", ((TextView) detail.findViewById(R.id.voucher_code)).getText().toString());
        // Redeem in the detail is expected to put the code on the clipboard and to open the
        // brand's page with the code appended as aff_sub2.
        detail.findViewById(R.id.voucher_redeem).performClick();
        ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FOODX7K2P9", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("https://example.com/foodie?&aff_sub=1001&aff_sub2=FOODX7K2P9",
                shadowOf(home).getNextStartedActivity().getDataString());
    }
    /** Back on a brand's voucher list returns to the brand grid, one screen per press. */
    @Test
    public void backOnAVoucherListReturnsToTheBrandGrid() {
        HomeActivity home = PromoCodesTest.home();
        PromoCodesTest.drawer(home, 3);
        brand(home, "FOODIE(");
        // Down and up are both dispatched because Android completes a back press on key up. One
        // press should leave the voucher list for the grid.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Lets queued fragment work and any posts delayed by up to a second run before the shown
        // fragment is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container_home);
        // The shown fragment is the failure message, so a failure names what was on screen
        // instead.
        assertTrue(String.valueOf(shown), shown instanceof VoucherGridFragment);
    }

    /** Opens a brand of the grid and returns its voucher list once loaded. */
    private static ListView brand(HomeActivity home, String name) {
        ViewGroup grid = (ViewGroup) home.findViewById(R.id.brand_grid);
        // Waits for the named brand's own cell, not just any cell, which also covers a grid that
        // is still empty.
        TestBackend.waitFor(() -> cell(grid, name) != null);
        cell(grid, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) home.findViewById(R.id.voucher_list);
        // Returns only once the list has rows, so callers can index its children directly.
        TestBackend.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * Returns the index of the laid-out list child whose code equals the given one, or -1. Only
     * rows already present as children are searched, not every adapter item.
     */
    private static int row(ListView list, String code) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.voucher_code)).getText().toString().equals(code)) return i;
        return -1;
    }

    private static String redeem(ListView list, String code) {
        // row gives -1 for an unknown code, and getChildAt(-1) returns null, so this line then
        // throws.
        TextView button = (TextView) list.getChildAt(row(list, code)).findViewById(R.id.voucher_redeem);
        // For example, an enabled button reading Redeem gives "Redeem", and a disabled one reading
        // Expired gives "Expired (disabled)".
        return button.getText() + (button.isEnabled() ? "" : " (disabled)");
    }

    private static void longPress(ListView list, String code) {
        int i = row(list, code);
        // Calls the list's long-click listener directly with the row view and its position, the
        // same arguments the framework passes. A listener must be set or this throws.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, 0);
    }

    @Test
    public void expiredAndRedeemedVouchersCannotBeRedeemedAndLongPressCopiesOnlyAnOpenCode() {
        HomeActivity home = PromoCodesTest.home();
        PromoCodesTest.drawer(home, 3);
        ListView foodie = brand(home, "FOODIE(");
        assertEquals("Redeem", redeem(foodie, "FOODX7K2P9"));
        assertEquals("Expired (disabled)", redeem(foodie, "FESTQ4M8"));
        ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The long press on the expired code runs before any code has been copied in this test, so
        // an empty clipboard proves that nothing was copied.
        longPress(foodie, "FESTQ4M8");
        assertFalse(clip.hasPrimaryClip());
        longPress(foodie, "FOODX7K2P9");
        assertEquals("FOODX7K2P9", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Pops the voucher list off the back stack at once so the brand grid shows again before
        // the next brand is opened.
        home.getSupportFragmentManager().popBackStackImmediate();
        ListView cinemax = brand(home, "CINEMAX(");
        assertEquals("Redeemed (disabled)", redeem(cinemax, "CINEMAX50"));
    }
}
