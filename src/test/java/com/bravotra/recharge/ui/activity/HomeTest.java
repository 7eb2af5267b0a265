/*
 * Robolectric tests of the home screen for the seeded user 9810012345: the navigation drawer's
 * profile header, its red-dot markers and the screen each row opens, plus the config-driven update
 * prompt, the refer-and-earn popup and the double-press exit. Before each test the user's redDot
 * and cash fields on the test server are set to 3 and 275. After each test the earlier values are
 * written back, so the server state other classes see does not change. The h1000dp qualifier gives
 * a tall screen, which matters because drawer rows are reached through getChildAt, and that only
 * returns rows that are laid out.
 */
package com.bravotra.recharge.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.fragments.referral.ReferralFragment;
import com.bravotra.recharge.utils.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Home and drawer, update prompt, refer-and-earn popup; Home started for the seed user Asha. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class HomeTest {
    /**
     * Preferences returned by TestBackend.signIn(). Tests poll them for values the app stores
     * after loading from the server, such as redDot, isVisible and updateInfo.
     */
    private SharedPreferences prefs;
    /**
     * The value userField returned when the test's value was set. restore() writes it back, and
     * cash below is handled the same way.
     */
    private int redDot;
    private int cash;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void signIn() {
        TestBackend.phone();
        prefs = TestBackend.signIn();
        redDot = TestBackend.server.userField("9810012345", "redDot", 3); // new vouchers and promo codes
        cash = TestBackend.server.userField("9810012345", "cash", 275);
    }

    @After
    public void restore() {
        TestBackend.server.userField("9810012345", "redDot", redDot);
        TestBackend.server.userField("9810012345", "cash", cash);
    }

    /**
     * setup() runs the activity through to resumed, and visible() attaches its window so views can
     * be found and clicked. Each call builds a new HomeActivity.
     */
    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
    }

    /**
     * Clicks every ImageButton child of the toolbar instead of looking one up by id, so the
     * navigation toggle is clicked along with any other image button placed there.
     */
    static void openDrawer(HomeActivity home) {
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar_actionbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer opens on the main looper, so it is idled before callers read drawer views.
        ShadowLooper.idleMainLooper();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps drawer row pos (-1: the header) and returns "screen|title"; then back, which must return to the recharge screen. */
    private static String open(HomeActivity home, ExpandableListView list, int pos, boolean back) {
        // The header is not a list row, so -1 clicks the drawer_layout view inside the navigation
        // fragment instead.
        if (pos < 0) {
            home.navigationFragment.getView().findViewById(R.id.drawer_layout).performClick();
        } else {
            // getChildAt counts from the first visible row, so the adapter position is offset by
            // getFirstVisiblePosition. The position is also passed as the row id.
            list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        }
        ShadowLooper.idleMainLooper();
        Fragment screen = home.getSupportFragmentManager().findFragmentById(R.id.container_home);
        // An empty container_home is reported as "-". A Recharge child row produces this, because
        // its form goes into the recharge fragment's own container (see the DTH case below).
        String shown = (screen == null ? "-" : screen.getClass().getSimpleName()) + "|" + home.getSupportActionBar().getTitle();
        if (back) {
            home.onBackPressed();
            ShadowLooper.idleMainLooper();
            // Back must pop the whole back stack, unhide the recharge fragment and restore its
            // title. A screen that pushed two entries or left the form hidden fails here.
            assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
            assertFalse(home.getSupportFragmentManager().findFragmentById(R.id.recharge_fragment).isHidden());
            assertEquals("Recharge", home.getSupportActionBar().getTitle());
        }
        return shown;
    }

    @Test
    public void drawerShowsProfileAndOpensEachScreen() {
        HomeActivity home = home();
        // Waits until the synced cash equals the 275 set before the test, so the header shows that
        // amount and not an older one.
        TestBackend.waitFor(() -> UserPrefs.getCash(home) == 275);
        openDrawer(home);
        assertEquals("Asha Rao", text(home.getWindow().getDecorView(), R.id.navigation_drawer_name));
        assertEquals("+91 9810012345", text(home.getWindow().getDecorView(), R.id.navigation_drawer_mob_no));
        assertEquals("Rs 275", text(home.getWindow().getDecorView(), R.id.navigation_drawer_cash));
        ImageView wallet = (ImageView) home.findViewById(R.id.navigation_drawer_wallet);
        assertEquals(R.drawable.my_wallet, shadowOf(wallet.getDrawable()).getCreatedFromResId());
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar_actionbar);
        // The navigation icon is checked by the drawable resource it was created from, since the
        // Drawable objects themselves cannot be compared.
        assertEquals(R.drawable.options_icon_red, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.navigation_list);
        // Joins the row labels, marking with * each row whose right compound drawable (index 2) is
        // set, which is where the red dot goes. With redDot at 3, only My Vouchers and Promo Codes
        // are marked.
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i).findViewById(R.id.drawer_item_text);
            dots.append(row.getCompoundDrawables()[2] != null ? row.getText() + "* " : row.getText() + " ");
        }
        assertEquals("Recharge History Refer & Earn My Vouchers* Promo Codes* Notifications Contact Us About Us ", dots.toString());

        assertEquals("ProfileFragment|My Profile", open(home, list, -1, true));
        // Free money starts a separate activity, not a fragment, so it is checked through the next
        // started intent, and no back step is needed.
        home.findViewById(R.id.lytFreeMoneyClick).performClick();
        assertEquals(FreeMoneyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ReferralFragment|Refer & Earn", open(home, list, 2, true));
        assertEquals("VoucherGridFragment|My Vouchers", open(home, list, 3, true));
        assertEquals("MyPromoCodesFragment|Promo codes", open(home, list, 4, true));
        assertEquals("NotificationsFragment|Notifications", open(home, list, 5, true));
        assertEquals("ContactUsFragment2|Contact Us / FAQs", open(home, list, 6, true));
        assertEquals("AboutUsFragment|About Us", open(home, list, 7, true));
        // With back false, tapping a group row only expands it. Its children then take the
        // positions right after it, so 2 and 3 below are History's children, with History at 1.
        open(home, list, 1, false); // History expands
        assertEquals("OrderSummaryFragment|" + home.getString(R.string.order_summery), open(home, list, 2, true));
        assertEquals("WalletStatementFragment|" + home.getString(R.string.wallet_detail), open(home, list, 3, true));
        // Expanding Recharge at 0 puts its four children at positions 1 to 4, so position 2 is
        // DTH.
        open(home, list, 0, false); // Recharge expands: Mobile, DTH, Data Card, Broadband/Landline
        assertEquals("-|DTH", open(home, list, 2, false));
        // The DTH form is a child fragment in the recharge fragment's recharge_container, which is
        // why container_home was empty just above.
        Fragment form = home.getSupportFragmentManager().findFragmentById(R.id.recharge_fragment)
                .getChildFragmentManager().findFragmentById(R.id.recharge_container);
        assertEquals("DthRechargeFragment", form.getClass().getSimpleName());
    }

    /** Home after the config sync serves this UPDATE; returns the update prompt's view. */
    private static View updatePrompt(HomeActivity[] home, String json) {
        // config() swaps the server's UPDATE entry and returns the previous one. The finally block
        // puts it back even if the wait times out, so later tests see the seed config.
        String old = TestBackend.server.config("UPDATE", json);
        try {
            // The one-element array hands the new activity back to the caller while the method
            // returns the prompt's view, and the lambda can read it because the array reference
            // never changes.
            home[0] = home();
            TestBackend.waitFor(() -> home[0].getSupportFragmentManager().findFragmentByTag("update") != null);
            return home[0].getSupportFragmentManager().findFragmentByTag("update").getView();
        } finally {
            TestBackend.server.config("UPDATE", old);
        }
    }

    @Test
    public void updatePromptFromConfigCanBePostponedUnlessForced() {
        HomeActivity[] home = new HomeActivity[1];
        // versionCode 12 is above the installed 11 (see the seed-config note below), so a prompt
        // appears. minVersionCode 1 is not above 11, and isForce is false, so Later is offered.
        View later = updatePrompt(home, "{\"versionName\":\"1.1\",\"versionCode\":12,\"minVersionCode\":1,\"message\":\"Faster recharges\",\"isForce\":false}");
        assertEquals("1.1", text(later, R.id.dialog_title));
        assertEquals("Faster recharges", text(later, R.id.dialog_content));
        assertEquals("Update", text(later, R.id.dialog_positive_btn));
        later.findViewById(R.id.dialog_negative_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Later removes the prompt at once. The second checkForUpdate must not bring it back.
        assertNull(home[0].getSupportFragmentManager().findFragmentByTag("update"));
        home[0].checkForUpdate(); // postponed for today
        ShadowLooper.idleMainLooper();
        assertNull(home[0].getSupportFragmentManager().findFragmentByTag("update"));

        View forced = updatePrompt(home, "{\"versionName\":\"2.0\",\"versionCode\":12,\"minVersionCode\":1,\"message\":\"Required\",\"isForce\":true}");
        assertEquals("Update Now", text(forced, R.id.dialog_positive_btn));
        // A forced update shows "Update Now" and hides Later entirely, so the prompt cannot be
        // dismissed from its buttons.
        assertEquals(View.GONE, forced.findViewById(R.id.dialog_negative_btn).getVisibility());
        forced.findViewById(R.id.dialog_positive_btn).performClick();
        Intent store = shadowOf(home[0]).getNextStartedActivity();
        // The positive button opens the store listing for the app's package, checked through the
        // started intent's data string.
        assertEquals("market://details?id=com.bravotra.recharge", store.getDataString());
    }

    @Test
    public void referAndEarnPopupFromConfigOpensReferral() {
        // The validity date lies well in the future, so the popup counts as current. detail holds
        // HTML whose bold tag must not appear in the dialog text.
        String old = TestBackend.server.config("POPUP", "{\"validity\":\"2035-12-31 23:59:59\",\"title\":\"Refer and earn\","
                + "\"detail\":\"<b>Invite</b> friends\",\"isVisible\":1}");
        try {
            HomeActivity first = home();
            // The popup is stored once isVisible reaches 1 in prefs. Only the second Home built
            // afterwards launches ReferAndEarnActivity.
            TestBackend.waitFor(() -> prefs.getInt("isVisible", 0) == 1);
            assertNull(shadowOf(first).getNextStartedActivity()); // the first launch stores the popup
            HomeActivity home = home();
            Intent popup = shadowOf(home).getNextStartedActivity();
            assertEquals(ReferAndEarnActivity.class.getName(), popup.getComponent().getClassName());
            // Built from the captured intent, so it receives the extras Home sent.
            ReferAndEarnActivity refer = Robolectric.buildActivity(ReferAndEarnActivity.class, popup).setup().get();
            assertTrue(refer.getWindow().isFloating());
            assertNull(refer.getSupportActionBar());
            assertEquals("Refer and earn", text(refer.getWindow().getDecorView(), R.id.txtDialogTitle));
            assertEquals("Invite friends", text(refer.getWindow().getDecorView(), R.id.txtDialogDetail));
            refer.findViewById(R.id.txtCancel).performClick();
            // The result is not delivered between activities here, so the refer screen's result
            // code is passed to Home by hand. Home then shows ReferralFragment in container_home.
            shadowOf(home).receiveResult(popup, shadowOf(refer).getResultCode(), null);
            ShadowLooper.idleMainLooper();
            assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container_home) instanceof ReferralFragment);
            assertNull(shadowOf(home()).getNextStartedActivity()); // shown at most once a day
        } finally {
            TestBackend.server.config("POPUP", old);
        }
    }

    @Test
    public void redDotOfASectionClearsOnceItsScreenHasLoaded() {
        HomeActivity home = home();
        // redDot 3 holds both the voucher and promo marks. Opening My Vouchers must bring it to 2,
        // so the voucher mark is worth 1 and the promo mark 2.
        TestBackend.waitFor(() -> prefs.getInt("redDot", 0) == 3);
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.navigation_list);
        // Position 3 is My Vouchers only while no group is expanded, which holds for a freshly
        // built Home.
        list.performItemClick(list.getChildAt(3), 3, 3); // My Vouchers
        TestBackend.waitFor(() -> prefs.getInt("redDot", 0) == 2);
        home.onBackPressed();
        // The drawer is opened again before its rows are read: Vouchers must have lost its dot
        // while Promo Codes keeps the red_dot drawable.
        openDrawer(home);
        ShadowLooper.idleMainLooper();
        TextView vouchers = (TextView) list.getChildAt(3).findViewById(R.id.drawer_item_text);
        TextView promo = (TextView) list.getChildAt(4).findViewById(R.id.drawer_item_text);
        assertNull(vouchers.getCompoundDrawables()[2]);
        assertEquals(R.drawable.red_dot, shadowOf(promo.getCompoundDrawables()[2]).getCreatedFromResId());
    }

    @Test
    public void noPromptForTheLatestVersionAndNoPostponingBelowTheMinimum() {
        HomeActivity current = home();
        TestBackend.waitFor(() -> prefs.contains("updateInfo")); // seed config: version 11, as installed
        // Advances the main looper by seven seconds so that any scheduled prompt has time to
        // appear. None may appear when the served version matches the installed one.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertNull(current.getSupportFragmentManager().findFragmentByTag("update"));

        HomeActivity[] home = new HomeActivity[1];
        // minVersionCode 12 is above the installed 11, so Later is hidden even though isForce is
        // false. After Update is tapped, checkForUpdate must show the prompt again.
        View prompt = updatePrompt(home, "{\"versionName\":\"3.0\",\"versionCode\":12,\"minVersionCode\":12,\"message\":\"Old version\",\"isForce\":false}");
        assertEquals(View.GONE, prompt.findViewById(R.id.dialog_negative_btn).getVisibility());
        prompt.findViewById(R.id.dialog_positive_btn).performClick();
        ShadowLooper.idleMainLooper();
        home[0].checkForUpdate();
        ShadowLooper.idleMainLooper();
        assertTrue(home[0].getSupportFragmentManager().findFragmentByTag("update") != null);
    }

    @Test
    public void backOnTheRechargeScreenExitsOnlyOnASecondPress() {
        HomeActivity home = home();
        home.onBackPressed();
        // The toast text comes from Robolectric's record of the latest toast, and the activity
        // must still be running after the first press.
        assertEquals(home.getString(R.string.press_again), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
