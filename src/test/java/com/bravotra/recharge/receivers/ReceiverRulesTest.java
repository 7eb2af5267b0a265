/*
 * Checks three receiver rules against a backend started fresh for the class, each after
 * Personal.launch. A monthly DTH favourite's alarm is fired to read the notification text, its
 * deep link and the favourite's stepped reminder date. An SMS to a signed-in user must queue no
 * activity start. Push variants that are outside the inbox, a deleted-messages notice or carry an
 * empty message must leave both the stored notifications and the UserPrefs marker flag untouched.
 */
package com.bravotra.recharge.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.bravotra.recharge.Personal;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.ui.fragments.SignInTest;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.UserPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Rules: reminder wording, link and monthly step by type; which pushes reach the inbox. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverRulesTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void monthlyDthReminderSaysPayBillLinksTheAccountAndSteps30Days() throws Exception {
        Personal.launch();
        Application app = RuntimeEnvironment.getApplication();
        // Day of month, short month name and four-digit year, the form the stored reminder dates
        // are compared in.
        SimpleDateFormat day = new SimpleDateFormat("d-MMM-yyyy");
        Calendar start = Calendar.getInstance();
        // The assign date lies 40 days back, so the expected next date below is two 30-day steps
        // past it.
        start.add(Calendar.DAY_OF_MONTH, -40);
        CacheRecord tv = new CacheRecord();
        tv.setTitle("TV");
        tv.setMobileNo("01234567890");
        tv.setOperatorCode("dish_tv");
        tv.setOperatorName("Dish TV");
        tv.setCanumber("01234567890");
        // Type 2 with reminder type 1 is the DTH, monthly case; the link assertions below expect
        // rechargeType=2.
        tv.setRechargeType(2);
        tv.setAmount(300);
        tv.setRemindMe(1);
        tv.setReminderType(1);
        tv.setAlarmRequestCode(88);
        tv.setRemindAssignDate(day.format(start.getTime()));
        RechargeQueries.saveFavorite(tv);
        // Scheduled from now, with 1 matching the stored reminder type and 88 matching the stored
        // request code.
        AppUtils.scheduleReminder(tv, app, Calendar.getInstance(), 1, 88);

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Fires the earliest scheduled alarm, the one just set up; peekNextScheduledAlarm is null
        // when nothing is scheduled.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        // The reminder is looked up by tag "WePays" and id 0.
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getNotification("WePays", 0);
        assertEquals("Knock knock! This is a reminder for you to pay bill of your Dish TV DTH 01234567890.",
                shadowOf(reminder).getContentText().toString());
        String link = shadowOf(reminder.contentIntent).getSavedIntent().getDataString();
        // The link is checked in pieces, so parameters not named here may sit between them.
        assertTrue(link, link.startsWith("onepay://recharge?mobile=01234567890&operator=dish_tv&"));
        assertTrue(link, link.contains("&amount=300&rechargeType=2&"));
        assertTrue(link, link.contains("&accountNumber=01234567890"));
        // -40 + 60 = 20: the next reminder date lies 20 days after today.
        start.add(Calendar.DAY_OF_MONTH, 60);
        assertEquals(day.format(start.getTime()), RechargeQueries.findFavorite("01234567890", 300).getRemindMeDate());
        assertEquals(1, RechargeQueries.findFavorite("01234567890", 300).getReminderType());
    }

    @Test
    public void anSmsToASignedInUserOpensNoScreen() {
        Personal.launch();
        SignInTest.sms("FRIEND", "Lunch at one?");
        ShadowLooper.idleMainLooper();
        // Null means no activity start was queued on the application by the SMS.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pushesOutsideTheInboxOrNotGcmAreNotStored() {
        Personal.launch();
        Application app = RuntimeEnvironment.getApplication();
        // Base push; each broadcast below copies it and changes one thing: the inbox flag set to
        // "0", a deleted_messages type, or an empty message.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.bravotra.recharge")
                .putExtra("nm", "Flash sale").putExtra("nt", "Sale");
        app.sendBroadcast(new Intent(push).putExtra("op_inbox", "0"));
        app.sendBroadcast(new Intent(push).putExtra("message_type", "deleted_messages"));
        // putExtra on the copy replaces "nm" with an empty string.
        app.sendBroadcast(new Intent(push).putExtra("nm", ""));
        ShadowLooper.idleMainLooper();
        assertTrue(RechargeQueries.listNotifications().isEmpty());
        // The marker preference stays off as well as the table staying empty.
        assertFalse(UserPrefs.isRedDotNotification());
    }
}
