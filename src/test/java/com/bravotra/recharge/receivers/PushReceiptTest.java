/*
 * Checks that a push broadcast in the app's own category becomes exactly one inbox row carrying
 * title, message and deep link, and that it turns on the marker of the notifications drawer entry.
 * A second broadcast with the other push action is sent in the same run, to show it adds no row
 * and posts no system notification. The backend is started fresh once for the class.
 */
package com.bravotra.recharge.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.bravotra.recharge.Personal;
import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.TimedEntry;
import com.bravotra.recharge.ui.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Push receipt: the GCM broadcast puts a row in the inbox and the red dot on its drawer entry. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiptTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void gcmPushAddsInboxRowAndRedDot() {
        HomeActivity home = Personal.launchHome();
        Application app = RuntimeEnvironment.getApplication();
        // Index 2 of getCompoundDrawables is the end-side drawable; null before the push shows the
        // marker starts off.
        assertNull(((TextView) Personal.drawerRow(home, R.id.notification_menu).findViewById(R.id.drawer_item_text)).getCompoundDrawables()[2]);

        // "nt" becomes the row's title, "nm" its message and "wzrk_dl" its deep link, as the
        // assertions below check.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.bravotra.recharge")
                .putExtra("nm", "Get Rs 25 for every friend").putExtra("nt", "Refer and earn")
                .putExtra("wzrk_dl", "onepay://referral");
        app.sendBroadcast(push);
        // A Parse push is taken by the app's own receiver, which shows nothing of Parse's.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", "{\"alert\":\"Parse says hi\"}"));
        // Robolectric queues broadcast delivery on the main looper, so idling runs both receivers
        // before the database is read.
        ShadowLooper.idleMainLooper();

        List<TimedEntry> inbox = RechargeQueries.listNotifications();
        // Exactly one row, so the second broadcast contributed none.
        assertEquals(1, inbox.size());
        assertEquals("Refer and earn", inbox.get(0).getTitle());
        assertEquals("Get Rs 25 for every friend", inbox.get(0).getMessage());
        assertEquals("onepay://referral", inbox.get(0).getDeepLink());
        // Neither push reached the notification manager.
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        assertNotNull(((TextView) Personal.drawerRow(home, R.id.notification_menu).findViewById(R.id.drawer_item_text)).getCompoundDrawables()[2]);
    }
}
