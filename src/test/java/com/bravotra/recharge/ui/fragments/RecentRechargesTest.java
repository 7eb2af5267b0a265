/*
 * Opens Home through Personal.launchHome and checks the recent recharges list the backend
 * supplies: two rows with number, amount and operator, a tap that copies a row's number and amount
 * into the recharge form, and a swipe that removes a row both at once and on the next Home screen.
 */
package com.bravotra.recharge.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotra.recharge.Personal;
import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Recent recharges panel on the recharge screen. */
@RunWith(RobolectricTestRunner.class)
public class RecentRechargesTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static String text(ListView list, int row, int id) {
        // Reads a laid-out child view, so it works only for rows currently on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void recentRowsFillTheFormAndASwipeHidesOne() {
        HomeActivity home = Personal.launchHome();
        ListView recent = (ListView) home.findViewById(R.id.recent_list_view);
        // Both backend rows must be loaded and laid out before getChildAt can reach them.
        TestBackend.waitFor(() -> recent.getAdapter() != null && recent.getChildCount() == 2);
        assertEquals("9845012345", text(recent, 0, R.id.item_name));
        assertEquals("210", text(recent, 0, R.id.item_amount));
        assertEquals("AIRTEL", text(recent, 0, R.id.item_operator));
        assertEquals("9810012345", text(recent, 1, R.id.item_name));

        recent.performItemClick(recent.getChildAt(0), 0, 0);
        // Advancing the main looper by a second also runs work the tap posts with a delay, so the
        // form is filled before it is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("9845012345", ((EditText) home.findViewById(R.id.recharge_et_mobileNumber)).getText().toString());
        assertEquals("210", ((EditText) home.findViewById(R.id.recharge_et_amount)).getText().toString());

        Personal.swipe(recent, 0, 0);
        // The adapter drops the swiped row at once, without waiting for another load.
        assertEquals(1, recent.getAdapter().getCount());
        // The server keeps it hidden: the next visit of the screen lists only the other row.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        ListView after = (ListView) again.findViewById(R.id.recent_list_view);
        TestBackend.waitFor(() -> after.getAdapter() != null && after.getChildCount() == 1);
        assertEquals("9810012345", text(after, 0, R.id.item_name));
    }
}
