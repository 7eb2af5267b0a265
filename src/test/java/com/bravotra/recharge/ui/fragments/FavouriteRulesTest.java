/*
 * Exercises the rules around saved favourites: the per-type cap, the name check, renaming,
 * reminder scheduling and which recent recharges are listed. favourite writes a CacheRecord
 * straight to the database through RechargeQueries with recharge type 1, so tests can fill the
 * store without the UI. openOrder walks the order history to a transaction id, builds that order's
 * status screen and presses back on home. Saves go through Personal.saveFavourite on whichever
 * screen shows the dialog, where the third argument turns the reminder on and the fourth picks
 * weekly (0) or monthly (1). alarms reads the shadow AlarmManager to see what is scheduled.
 */
package com.bravotra.recharge.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotra.recharge.Personal;
import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.RechargeSummary;
import com.bravotra.recharge.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Rules: the five-per-type cap, the name check, reminder changes, which recent rows show. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteRulesTest {
    /**
     * Reminder dates are compared as strings in this pattern (day, short month name, four-digit
     * year), so the app's stored reminder date must use the same pattern.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("d-MMM-yyyy");

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Every favourite made here is type 1, so each call counts toward the same five-per-type cap.
     * The reminder test reads the row id back with findFavorite before it changes and resaves a
     * record.
     */
    private static CacheRecord favourite(String name, String mobile, int amount) {
        CacheRecord f = new CacheRecord();
        f.setTitle(name);
        f.setMobileNo(mobile);
        f.setOperatorCode("AT");
        f.setOperatorName("Airtel");
        f.setCircleCode("DL");
        f.setRechargeType(1);
        f.setAmount(amount);
        RechargeQueries.saveFavorite(f);
        return f;
    }

    /** Order history -> the order's status screen -> its "save as favourite" text. */
    private static RechargeSummary openOrder(HomeActivity home, String transactionId) {
        Personal.openDrawerItem(home, R.id.order_menu);
        ListView orders = (ListView) home.findViewById(R.id.order_listview);
        TestBackend.waitFor(() -> orders.getAdapter() != null);
        int row = 0;
        // Walks the rows from the top until the transaction id matches, so the id must be in the
        // list.
        while (!transactionId.equals(((RechargeRecord) orders.getItemAtPosition(row)).getTransactionId())) {
            row++;
        }
        // A null view is passed because the click is identified only by its position.
        orders.performItemClick(null, row, row);
        RechargeSummary summary = Robolectric.buildActivity(RechargeSummary.class, shadowOf(home).getNextStartedActivity())
                .setup().visible().get();
        // Back is pressed on home after the status screen is built, leaving home ready for the
        // next openOrder call.
        home.onBackPressed();
        return summary;
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    }

    @Test
    public void sixthOfATypeIsRefusedBlankNameSavesNothingAndAnExistingOneIsStillRenamed() {
        HomeActivity home = Personal.launchHome();
        // One own favourite plus four others fill the five type-1 slots before any save through
        // the UI.
        favourite("Me", "9810012345", 199);
        for (int i = 1; i <= 4; i++) {
            favourite("Friend " + i, "981100000" + i, 100);
        }
        // This order is not yet a favourite, so its status screen offers to save it.
        RechargeSummary other = openOrder(home, "TX24010318000003");
        TextView favText = (TextView) other.findViewById(R.id.response_fav_text);
        assertEquals("SAVE AS FAVOURITE", favText.getText().toString());
        favText.performClick();
        // A name of only spaces gets the name prompt, not the cap message. So the name is checked
        // before the cap, and blank names count as empty.
        Personal.saveFavourite(other, "  ", true, 0);
        assertEquals("Please enter a name for the favourite", ShadowToast.getTextOfLatestToast());
        favText.performClick();
        Personal.saveFavourite(other, "Sis", true, 0);
        // The sixth type-1 save is refused: the count stays 5 and no alarm is set, although the
        // reminder was ticked.
        assertEquals("You can save only 5 favourites of this type", ShadowToast.getTextOfLatestToast());
        assertEquals(5, RechargeQueries.listFavorites(1).size());
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // This order matches the "Me" favourite's number and amount, so its screen shows it as
        // already saved. Renaming it succeeds at the cap because the count stays 5: it updates the
        // record rather than adding one.
        RechargeSummary mine = openOrder(home, "TX24010110000001");
        TextView mineText = (TextView) mine.findViewById(R.id.response_fav_text);
        assertEquals("SAVED FAVOURITE AS Me", mineText.getText().toString());
        mineText.performClick();
        Personal.saveFavourite(mine, "Myself", false, 0);
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("SAVED FAVOURITE AS Myself", mineText.getText().toString());
        assertEquals("Myself", RechargeQueries.findFavorite("9810012345", 199).getTitle());
        assertEquals(5, RechargeQueries.listFavorites(1).size());
    }

    @Test
    public void changingTheReminderFrequencyReschedulesFromTheStartAndUncheckingCancels() {
        Calendar start = Calendar.getInstance();
        // The start lies ten days in the past, so the expected next date (start plus 30 days)
        // proves rescheduling counts from the original start and not from today.
        start.add(Calendar.DAY_OF_MONTH, -10);
        Personal.launch();
        CacheRecord mum = favourite("Mum", "9811012345", 149);
        mum.setRowId(RechargeQueries.findFavorite("9811012345", 149).getRowId());
        mum.setRemindMe(1);
        mum.setRemindAssignDate(DAY.format(start.getTime()));
        mum.setAlarmRequestCode(77);
        RechargeQueries.saveFavorite(mum);
        // The alarm is scheduled with request code 77, the code stored on the record, and after
        // the change the single remaining alarm shows the reschedule replaced it.
        AppUtils.scheduleReminder(mum, RuntimeEnvironment.getApplication(), start, 0, 77);
        HomeActivity panel = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        ListView favourites = (ListView) panel.findViewById(R.id.fav_list_view);
        // The favourites list fills asynchronously, and exactly one row means the record saved
        // above is shown.
        TestBackend.waitFor(() -> favourites.getChildCount() == 1);

        // Swipe action 0 on row 0 opens the edit dialog on the home screen (action 1 deletes, as
        // FavouritesTest shows).
        Personal.swipe(favourites, 0, 0);
        Personal.saveFavourite(panel, "Mum", true, 1);
        CacheRecord saved = RechargeQueries.findFavorite("9811012345", 149);
        // Monthly is type 1: the next date is the start plus 30 days, and the repeat interval is
        // 30 × 86,400,000 = 2,592,000,000 ms.
        start.add(Calendar.DAY_OF_MONTH, 30);
        assertEquals(DAY.format(start.getTime()), saved.getRemindMeDate());
        assertEquals(1, saved.getReminderType());
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY * 30, alarms().getScheduledAlarms().get(0).getIntervalMs());

        Personal.swipe(favourites, 0, 0);
        // Saving with the reminder off clears remindMe and cancels the alarm, leaving none
        // scheduled.
        Personal.saveFavourite(panel, "Mum", false, 0);
        assertEquals(0, RechargeQueries.findFavorite("9811012345", 149).getRemindMe());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    /** The user saves an order as a favourite with a weekly reminder, then switches it to monthly: it stays monthly. */
    @Test
    public void aNewWeeklyReminderSwitchedToMonthlyIsSavedAndScheduledMonthly() {
        HomeActivity home = Personal.launchHome();
        RechargeSummary order = openOrder(home, "TX24010318000003");
        TextView favText = (TextView) order.findViewById(R.id.response_fav_text);
        favText.performClick();
        // The first save stores type 0. The second save on the same screen switches it to 1 and
        // leaves a single monthly alarm, not one per save.
        Personal.saveFavourite(order, "Bro", true, 0);
        assertEquals(0, RechargeQueries.findFavorite("9845012345", 210).getReminderType());

        favText.performClick();
        Personal.saveFavourite(order, "Bro", true, 1);
        assertEquals(1, RechargeQueries.findFavorite("9845012345", 210).getReminderType());
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY * 30, alarms().getScheduledAlarms().get(0).getIntervalMs());
    }

    @Test
    public void recentRowsLeaveOutFavouritesFailuresAndOtherTypesAndNeedTheNetworkToHide() {
        Personal.launch();
        // The favourite has the same number and amount as one recorded recharge, so that recharge
        // must be left out of the recent rows.
        favourite("Bro", "9845012345", 210);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        ListView recent = (ListView) home.findViewById(R.id.recent_list_view);
        // Exactly one row shows that favourites, failed recharges and other recharge types are all
        // filtered out, leaving only the 9810012345 recharge.
        TestBackend.waitFor(() -> recent.getAdapter() != null && recent.getChildCount() == 1);
        assertEquals("9810012345", ((TextView) recent.getChildAt(0).findViewById(R.id.item_name)).getText().toString());

        // With the network off, hiding a recent row is refused with the no-network toast, and the
        // adapter keeps its row.
        Personal.network(false);
        Personal.swipe(recent, 0, 0);
        assertEquals(home.getString(R.string.network_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(1, recent.getAdapter().getCount());

        Personal.network(true);
        // Switching to the DTH form reloads the recent rows for that type. None match, so the list
        // empties and its empty text shows.
        Personal.openDrawerItem(home, R.id.dth_menu);
        TestBackend.waitFor(() -> recent.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.recent_transaction_emptytext).getVisibility());
    }
}
