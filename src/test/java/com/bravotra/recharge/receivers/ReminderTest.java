/*
 * Runs one reminder end to end: a weekly mobile favourite is saved, its alarm is scheduled from
 * now and fired through the shadow alarm manager, and the posted notification's text and the
 * favourite's next date are read. The notification's content intent is then sent,
 * ParseDeepLinkActivity is built from the captured start, and HomeActivity from the start that
 * follows it. Each hop is driven by hand because Robolectric records started activities instead of
 * launching them. The test ends by checking the recharge form holds the favourite's number, amount
 * and operator with circle.
 */
package com.bravotra.recharge.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.EditText;

import com.bravotra.recharge.Personal;
import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.ParseDeepLinkActivity;
import com.bravotra.recharge.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** Reminder: the favourite's alarm fires AlarmReceiver, whose notification opens the filled recharge form. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void alarmPostsNotificationWhoseTapFillsTheForm() throws Exception {
        Personal.launch();
        Application app = RuntimeEnvironment.getApplication();
        SimpleDateFormat day = new SimpleDateFormat("d-MMM-yyyy");
        Calendar start = Calendar.getInstance();
        CacheRecord mum = new CacheRecord();
        mum.setTitle("Mum");
        mum.setMobileNo("9811012345");
        mum.setOperatorCode("VF");
        mum.setOperatorName("Vodafone");
        mum.setCircleCode("DL");
        mum.setCircleName("Delhi NCR");
        // Type 1 with no reminder type set; the scheduling call below passes 0 where the DTH test
        // passes 1.
        mum.setRechargeType(1);
        mum.setAmount(149);
        mum.setRemindMe(1);
        mum.setAlarmRequestCode(77);
        mum.setRemindAssignDate(day.format(start.getTime()));
        RechargeQueries.saveFavorite(mum);
        // 77 matches the request code stored on the favourite.
        AppUtils.scheduleReminder(mum, app, start, 0, 77);

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getNotification("WePays", 0);
        assertEquals("Knock knock! This is a reminder for you to recharge your Vodafone mobile 9811012345.",
                shadowOf(reminder).getContentText().toString());
        // Adding one WEEK_OF_MONTH moves the date seven days, so the expected next date is a week
        // from today.
        start.add(Calendar.WEEK_OF_MONTH, 1);
        assertEquals(day.format(start.getTime()), RechargeQueries.findFavorite("9811012345", 149).getRemindMeDate());

        // Sending the PendingIntent records the activity start on the application, read just
        // below.
        reminder.contentIntent.send();
        Intent link = shadowOf(app).getNextStartedActivity();
        // Only set up; the intent the parser hands on is taken from the application's queue on the
        // next line.
        Robolectric.buildActivity(ParseDeepLinkActivity.class, link).setup();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        // One second of looper time lets delayed form filling run before the fields are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("9811012345", ((EditText) home.findViewById(R.id.recharge_et_mobileNumber)).getText().toString());
        assertEquals("149", ((EditText) home.findViewById(R.id.recharge_et_amount)).getText().toString());
        // The operator field joins operator name and circle name with a space.
        assertEquals("Vodafone Delhi NCR", ((EditText) home.findViewById(R.id.recharge_et_operator)).getText().toString());
    }
}
