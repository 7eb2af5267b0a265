/*
 * Follows one favourite from start to end. A wallet-paid recharge from the home form is saved from
 * the status screen with a monthly reminder. In the home panel, tapping it fills the form, one
 * swipe action renames it and the other deletes it. Home stays the same instance throughout
 * through its ActivityController: it is paused and stopped while the status screen runs, then
 * given that screen's intent and restarted. The database is checked through RechargeQueries and
 * the reminder through the shadow AlarmManager.
 */
package com.bravotra.recharge.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotra.recharge.Personal;
import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.RechargeSummary;
import com.bravotra.recharge.utils.UserPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Favourites: saved from the status screen, then listed, filled, edited and deleted in the panel. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void savedFromStatusScreenThenListedFilledRenamedAndDeleted() {
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class, Personal.launch()).setup().visible();
        HomeActivity home = homeScreen.get();
        // Waits until the wallet holds at least 20, so the fast-forward box can pay the amount
        // typed below.
        TestBackend.waitFor(() -> UserPrefs.getCash(home) >= 20);
        ((EditText) home.findViewById(R.id.recharge_et_mobileNumber)).setText("9810012345");
        ((EditText) home.findViewById(R.id.recharge_et_amount)).setText("20");
        // One second of looper time lets the form react to the typed number and amount before the
        // box is ticked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((CheckBox) home.findViewById(R.id.chkFastForward)).setChecked(true);
        home.findViewById(R.id.txt_ProceedToRecharge).performClick();
        Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda, and the short-circuit stops
        // it consuming a second intent once one is found.
        TestBackend.waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        // Home is paused and stopped as if it went to the background while the status screen is in
        // front.
        homeScreen.pause().stop();
        RechargeSummary summary = Robolectric.buildActivity(RechargeSummary.class, next[0]).setup().visible().get();
        TextView favText = (TextView) summary.findViewById(R.id.response_fav_text);
        PaymentFlow.runUntil(favText::isShown); // the status countdown checks once an interval

        favText.performClick();
        // Reminder on with type 1, monthly, so exactly one alarm is expected.
        Personal.saveFavourite(summary, "Mum", true, 1);
        assertEquals("SAVED FAVOURITE AS Mum", favText.getText().toString());
        List<CacheRecord> saved = RechargeQueries.listFavorites(1);
        assertEquals(1, saved.size());
        assertEquals("9810012345", saved.get(0).getMobileNo());
        assertEquals(20, saved.get(0).getAmount());
        assertEquals(1, saved.get(0).getReminderType());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        summary.findViewById(R.id.response_recharge_another).performClick();
        // The recharge-another intent goes to the same home instance, which then restarts and
        // resumes, so the views already looked up on home stay valid.
        homeScreen.newIntent(shadowOf(summary).getNextStartedActivity()).restart().start().resume();
        ListView favourites = (ListView) home.findViewById(R.id.fav_list_view);
        TestBackend.waitFor(() -> favourites.getChildCount() == 1);
        // Tapping the favourite row copies its number and amount into the recharge form.
        favourites.performItemClick(favourites.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("9810012345", ((EditText) home.findViewById(R.id.recharge_et_mobileNumber)).getText().toString());
        assertEquals("20", ((EditText) home.findViewById(R.id.recharge_et_amount)).getText().toString());

        // Action 0 opens the edit dialog on home, and the new name must appear both in the list
        // row and in the database.
        Personal.swipe(favourites, 0, 0);
        Personal.saveFavourite(home, "Mom", true, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("Mom", ((TextView) favourites.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        assertEquals("Mom", RechargeQueries.listFavorites(1).get(0).getTitle());

        // Action 1 deletes the favourite. The list's empty text appears, and its reminder alarm is
        // gone too.
        Personal.swipe(favourites, 0, 1);
        assertTrue(RechargeQueries.listFavorites(1).isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fav_emptytext).getVisibility());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
