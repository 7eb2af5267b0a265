package com.bravotra.recharge.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.fragments.broadband.Forms;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J16 view plans from the mobile form: tabs by category, a picked plan fills the amount. */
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
        TestBackend.waitFor(() -> Forms.text(home, R.id.recharge_et_operator).equals("Airtel Delhi NCR"));
        Forms.click(home, R.id.txt_view_plans);
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewPlanActivity.class.getName(), request.getComponent().getClassName());

        ViewPlanActivity plans = Robolectric.buildActivity(ViewPlanActivity.class, request).setup().visible().get();
        ViewPager pager = (ViewPager) plans.findViewById(R.id.viewplans_pager);
        TestBackend.waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Unlimited", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        Forms.later();
        Forms.clickRow(plans, "Rs 399");
        assertEquals(1, shadowOf(plans).getResultCode());

        shadowOf(home).receiveResult(request, 1, shadowOf(plans).getResultIntent());
        Forms.later();
        assertEquals("399 Unlimited", Forms.text(home, R.id.recharge_et_amount));
    }
}
