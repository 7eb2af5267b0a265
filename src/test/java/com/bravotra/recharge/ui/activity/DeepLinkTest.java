/*
 * Exercises the app's links by building ParseDeepLinkActivity with a VIEW intent, checking it
 * finishes, and following the intent it starts. installed() prepares every test: device settings,
 * one splash run that imports operator data, draining the splash's queued starts, then sign-in.
 * follow gives the handed-on intent, home builds and idles HomeActivity with it, and screen
 * reduces a link to one name: a non-Home activity, an activity Home starts, a fragment Home
 * pushes, or "-" when Home keeps its form. form joins field texts with "|" so several fields
 * compare in one assertion.
 */
package com.bravotra.recharge.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.PlanCategoryResponse;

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

/** Deep links: VIEW intents in the app's onepay scheme, through ParseDeepLinkActivity. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /**
     * Carries operator and circle codes; the form shows them as operator name and circle name.
     */
    private static final String RECHARGE = "onepay://recharge?mobile=9810012345&operator=AT&circle=DL&amount=199";

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** The app has been opened once (the splash imports the operator data); Asha is signed in. */
    @Before
    public void installed() {
        TestBackend.phone();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Three seconds of looper time run the splash's delayed work.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Polls up to 10 seconds until the import has stored the DTH operator that the DTH link
        // test needs.
        TestBackend.waitFor(() -> RechargeQueries.findOperatorByCode("dish_tv") != null);
        // Each call pops one recorded start, so the splash's own starts cannot be mistaken for a
        // link's later.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the splash's own hand-over
        }
        // Commits the verified flag, user id and token; signedOutUserIsSentToTheEntryScreen clears
        // them again.
        TestBackend.signIn();
    }

    /** The intent the link is handed on with. */
    private static Intent follow(String link) {
        ParseDeepLinkActivity parser = Robolectric.buildActivity(ParseDeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // The parser must finish after handing on; the returned intent is null if it started
        // nothing.
        assertTrue(parser.isFinishing());
        return shadowOf(parser).getNextStartedActivity();
    }

    private static ActivityController<HomeActivity> home(Intent intent) {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup().visible();
        // One second of looper time lets Home's delayed work fill fields or start screens before
        // they are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return home;
    }

    /** What the link opens: the activity started, else the screen Home pushes, else "-" (the recharge form). */
    private static String screen(String link) {
        Intent next = follow(link);
        // Any other target is returned as its short class name relative to the package, such as
        // ".ui.activity.WebViewActivity".
        if (!next.getComponent().getClassName().equals(HomeActivity.class.getName())) {
            return next.getComponent().getShortClassName();
        }
        HomeActivity home = home(next).get();
        Intent started = shadowOf(home).getNextStartedActivity();
        Fragment pushed = home.getSupportFragmentManager().findFragmentById(R.id.container_home);
        // A started activity wins over a pushed fragment; "-" means Home stayed on its form, as
        // for a contact link without a mobile.
        return started != null ? started.getComponent().getShortClassName()
                : pushed != null ? pushed.getClass().getSimpleName() : "-";
    }

    private static String form(HomeActivity home, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // Each text gets a trailing "|", so three fields give "a|b|c|".
            s.append(((TextView) home.findViewById(id)).getText()).append("|");
        }
        return s.toString();
    }

    @Test
    public void eachLinkOpensItsScreen() {
        ActivityController<HomeActivity> home = home(follow(RECHARGE));
        assertEquals("9810012345|Airtel Delhi NCR|199|", form(home.get(),
                R.id.recharge_et_mobileNumber, R.id.recharge_et_operator, R.id.recharge_et_amount));
        // newIntent reuses the same Home; the DTH link switches it to the DTH fields and title
        // checked next.
        home.newIntent(follow("onepay://recharge?mobile=01234567890&operator=dish_tv&amount=300&rechargeType=2"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("01234567890|Dish TV|300|", form(home.get(),
                R.id.recharge_dth_id, R.id.recharge_dth_operator, R.id.recharge_dth_amount));
        assertEquals("DTH", home.get().getSupportActionBar().getTitle().toString());

        assertEquals(".ui.activity.ViewPlanActivity", screen("onepay://viewPlans/mobile/AT/DL/topup/199"));
        assertEquals("OrderSummaryFragment", screen("onepay://orderHistory"));
        assertEquals("ContactUsFragment", screen("onepay://contactUs?mobile=9810012345&operator=AT&transactionId=TX24010110000001"));
        assertEquals("ReferralFragment", screen("onepay://referral"));
        assertEquals("MyPromoCodesFragment", screen("onepay://promo"));
        assertEquals("VoucherGridFragment", screen("onepay://myVouchers"));
        assertEquals("NotificationsFragment", screen("onepay://notifications"));
        assertEquals("AboutUsFragment", screen("onepay://aboutUs"));
        assertEquals(".ui.activity.WebViewActivity", screen("onepay://faqs"));
        assertEquals(".ui.activity.VerificationActivity", screen("onepay://register"));
        assertEquals(".ui.activity.IntroActivity", screen("onepay://offers"));
    }

    @Test
    public void viewPlansPathLinkOpensThePlansAndThePickedPlanFillsTheForm() {
        HomeActivity home = home(follow("onepay://viewPlans/mobile/AT/DL/topup/199")).get();
        Intent plans = shadowOf(home).getNextStartedActivity();
        // The plans screen receives operator, circle, the amount as an Integer, and two strings,
        // in this order.
        assertArrayEquals(new Object[]{"AT", "DL", 199, "1", "0"}, (Object[]) plans.getSerializableExtra("WEBVIEW_DATA"));
        ViewPlanActivity planScreen = Robolectric.buildActivity(ViewPlanActivity.class, plans).setup().visible().get();
        // Polls until the plan list view exists, which happens once the plans have loaded.
        TestBackend.waitFor(() -> planScreen.findViewById(R.id.viewplans_recycler_view) != null);
        ListView list = (ListView) planScreen.findViewById(R.id.viewplans_recycler_view);
        // Picking a row whose amount differs from the link's proves the form takes the picked
        // plan's amount.
        int picked = ((PlanCategoryResponse.PlanCategory.Plan) list.getAdapter().getItem(1)).getAmount(); // not 199
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Robolectric does not route results between separately built activities, so the plan
        // screen's result code and intent are passed to Home by hand.
        shadowOf(home).receiveResult(plans, shadowOf(planScreen).getResultCode(), shadowOf(planScreen).getResultIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Airtel Delhi NCR|" + picked + "|", form(home, R.id.recharge_et_operator, R.id.recharge_et_amount));
    }

    @Test
    public void contactUsLinkCarriesItsOrderOnlyWithAMobile() {
        HomeActivity home = home(follow("onepay://contactUs?mobile=9810012345&operator=AT&transactionId=TX24010110000001")).get();
        assertTrue(((TextView) home.findViewById(R.id.item_order_number)).getText().toString().contains("TX24010110000001"));
        // The same transaction without a mobile leaves Home on its form instead of opening the
        // contact screen.
        assertEquals("-", screen("onepay://contactUs?transactionId=TX24010110000001"));
    }

    @Test
    public void signedOutUserIsSentToTheEntryScreen() {
        // Clearing the userinfo prefs undoes signIn for this test.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().clear().commit();
        assertEquals(".ui.activity.IntroActivity", screen(RECHARGE));
        assertEquals(".ui.activity.IntroActivity", screen("onepay://orderHistory"));
        assertEquals(".ui.activity.VerificationActivity", screen("onepay://register"));
        // Null confirms each start was consumed by screen and no extra one was queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
