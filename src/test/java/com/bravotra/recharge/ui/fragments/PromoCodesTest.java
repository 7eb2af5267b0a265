package com.bravotra.recharge.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J32 promo codes: drawer -> myPromoCodes -> list with states, total, copy. */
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

    static HomeActivity home() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putBoolean("IS_VERIFIED", true)
                .putString("USER_ID", "1001").putString("accessToken", "seed-token-1001").commit();
        return Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
    }

    /** Clicks a top-level drawer entry (2 refer, 3 vouchers, 4 promo codes ...). */
    static void drawer(HomeActivity home, int group) {
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.navigation_list);
        list.performItemClick(list.getChildAt(group), group, list.getItemIdAtPosition(group));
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
        View expired = list.getAdapter().getView(5, null, list);
        assertEquals("EXPIRED", ((TextView) expired.findViewById(R.id.promo_code_expired_info)).getText().toString());
        list.getChildAt(0).findViewById(R.id.promo_copy_btn).performClick();
        ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("NEW50", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
