/*
 * Robolectric tests of the plan browser started from the mobile recharge form. They cover opening
 * it for a detected operator, the category tabs, picking a plan that fills the amount, plans
 * staying listed after recreation, choosing operator and circle first when none is known, and
 * opening on the tab that fits an entered amount or on an empty view. Form input goes through the
 * Forms helpers, and the backend is started once for the class. ViewPlanActivity is built on its
 * own from the intent Home started, so its result is handed back to Home by hand.
 */
package com.bravotra.recharge.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.fragments.broadband.Forms;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** View plans from the mobile form: tabs by category, a picked plan fills the amount. */
@RunWith(RobolectricTestRunner.class)
public class ViewPlansTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void pickedPlanFillsTheAmount() {
        HomeActivity home = Forms.home();
        Forms.type(home, R.id.recharge_et_mobileNumber, "9810012345");
        // Typing the number makes the form detect operator and circle. The test waits until
        // 9810012345 shows as Airtel Delhi NCR.
        TestBackend.waitFor(() -> Forms.text(home, R.id.recharge_et_operator).equals("Airtel Delhi NCR"));
        Forms.click(home, R.id.txt_view_plans);
        // The request intent is kept so the plan result can later be returned to Home against the
        // same request.
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewPlanActivity.class.getName(), request.getComponent().getClassName());

        ViewPlanActivity plans = Robolectric.buildActivity(ViewPlanActivity.class, request).setup().visible().get();
        ViewPager pager = (ViewPager) plans.findViewById(R.id.viewplans_pager);
        TestBackend.waitFor(() -> pager.getAdapter() != null);
        // There are three category tabs, with Unlimited at index 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Unlimited", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        Forms.later();
        // The row is the parent of the view showing "Rs 399", so its validity and talktime fields
        // belong to that same plan.
        View row = (View) Forms.find(plans.getWindow().getDecorView(), "Rs 399").getParent();
        assertEquals("Validity:  56 Days", ((TextView) row.findViewById(R.id.item_validity)).getText().toString());
        assertEquals("Talktime:  Rs 0", ((TextView) row.findViewById(R.id.item_talktime)).getText().toString());
        Forms.clickRow(plans, "Rs 399");
        // Picking the row sets result code 1 and a result intent. Both are handed to Home below as
        // if the plans screen had returned.
        assertEquals(1, shadowOf(plans).getResultCode());

        shadowOf(home).receiveResult(request, 1, shadowOf(plans).getResultIntent());
        Forms.later();
        // The amount field shows the plan's price followed by its category: 399 and Unlimited.
        assertEquals("399 Unlimited", Forms.text(home, R.id.recharge_et_amount));
    }

    /** The phone rotates on the plans screen: the tabs still list their plans. */
    @Test
    public void plansStayListedAfterRotation() {
        HomeActivity home = Forms.home();
        Forms.type(home, R.id.recharge_et_mobileNumber, "9810012345");
        // Any operator text will do here. The amount 399 typed next is the plan looked for after
        // recreation.
        TestBackend.waitFor(() -> Forms.text(home, R.id.recharge_et_operator).length() > 0);
        Forms.type(home, R.id.recharge_et_amount, "399");
        Forms.click(home, R.id.txt_view_plans);
        ActivityController<ViewPlanActivity> plans = Robolectric.buildActivity(ViewPlanActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible();
        TestBackend.waitFor(() -> ((ViewPager) plans.get().findViewById(R.id.viewplans_pager)).getAdapter() != null);
        Forms.later();
        // recreate() replaces the activity, so the pager is looked up again and its adapter
        // awaited before the plan is searched for.
        plans.recreate();
        ViewPager pager = (ViewPager) plans.get().findViewById(R.id.viewplans_pager);
        TestBackend.waitFor(() -> pager.getAdapter() != null);
        Forms.later();
        assertNotNull(Forms.find(plans.get().getWindow().getDecorView(), "Rs 399"));
    }

    @Test
    public void viewPlansWithoutOperatorPicksOneFirst() {
        HomeActivity home = Forms.home();
        // With no number typed, view plans first asks for an operator and then a circle. Only
        // after both are chosen does it start the plans activity.
        Forms.click(home, R.id.txt_view_plans);
        Forms.clickRow(home, "Airtel");
        Forms.clickRow(home, "Delhi NCR");
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewPlanActivity.class.getName(), request.getComponent().getClassName());
        // WEBVIEW_DATA holds an Object array. Its first two entries are the chosen operator and
        // circle codes, and the other values are compared exactly as listed.
        assertArrayEquals(new Object[]{"AT", "DL", 0, "1", "0"}, (Object[]) request.getSerializableExtra("WEBVIEW_DATA"));
    }

    @Test
    public void plansOpenOnTheTabOfTheAmountOrShowNone() {
        HomeActivity home = Forms.home();
        // Amount 98 on the Airtel Delhi NCR number must open the pager on tab 2.
        assertEquals(2, open(home, "9810012345", "98").getCurrentItem());
        ViewPager none = open(home, "9868012345", "");
        // For 9868012345 with no amount the empty view must be visible. It is reached through the
        // pager's context, which is the plans activity.
        assertEquals(View.VISIBLE, ((Activity) none.getContext()).findViewById(R.id.viewplans_empty).getVisibility());
    }

    private static ViewPager open(HomeActivity home, String number, String amount) {
        Forms.type(home, R.id.recharge_et_mobileNumber, "");
        Forms.type(home, R.id.recharge_et_mobileNumber, number);
        TestBackend.waitFor(() -> Forms.text(home, R.id.recharge_et_operator).length() > 0);
        Forms.type(home, R.id.recharge_et_amount, amount);
        Forms.click(home, R.id.txt_view_plans);
        // Built without visible(), since only views looked up by id are checked through this
        // helper.
        ViewPlanActivity plans = Robolectric.buildActivity(ViewPlanActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View empty = plans.findViewById(R.id.viewplans_empty);
        ViewPager pager = (ViewPager) plans.findViewById(R.id.viewplans_pager);
        // Loading ends either with a pager adapter or with the empty view shown. Either one ends
        // the wait, so the returned pager may have no adapter.
        TestBackend.waitFor(() -> pager.getAdapter() != null || empty.getVisibility() == View.VISIBLE);
        return pager;
    }
}
