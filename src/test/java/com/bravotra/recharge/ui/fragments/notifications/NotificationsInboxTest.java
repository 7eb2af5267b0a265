/*
 * Drives the notifications inbox of the home screen through Robolectric. Pushes reach the app as a
 * broadcast of the push receive intent, not through a push service, and each one idles the main
 * looper before the next step. openInbox and toggle wrap the drawer and toolbar steps that the
 * tests repeat. The first test depends on the order of its two pushes. The switch state in
 * UserPrefs is expected to be 1 before the first toggle, since that toggle waits for 0.
 */
package com.bravotra.recharge.ui.fragments.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotra.recharge.Personal;
import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.fragments.referral.ReferralFragment;
import com.bravotra.recharge.utils.UserPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Notifications inbox: list, tap opens the link, swipe delete, settings switch. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsInboxTest {
    /**
     * Runs once for the whole class, before any test, not before each one.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static void push(String title, String message, String link) {
        // The extras nt, nm and wzrk_dl come back later as the row's message text and the stored
        // deep link, and the category limits the broadcast to this app's package.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("com.bravotra.recharge").putExtra("nt", title).putExtra("nm", message).putExtra("wzrk_dl", link));
        // Runs queued main-looper work up to one second ahead, so the push is handled before the
        // caller goes on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static ListView openInbox(HomeActivity home) {
        Personal.openDrawerItem(home, R.id.notification_menu);
        ListView list = (ListView) home.findViewById(R.id.notifications_listview);
        // Waits until every adapter row exists as a child view, because the tests index rows with
        // getChildAt, which gives null for rows not yet laid out.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    private static void toggle(HomeActivity home, int expectedState, String toast) {
        ((Toolbar) home.findViewById(R.id.toolbar_actionbar)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        // The toast is read only after the stored state flips, because the reply that changes the
        // state arrives later than the tap.
        TestBackend.waitFor(() -> UserPrefs.getNotificationSwitchState(home) == expectedState);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inboxListsOpensDeletesAndSwitches() {
        HomeActivity home = Personal.launchHome();
        push("Refer and earn", "Get Rs 25 for every friend", "onepay://referral");
        push("Offer", "Rs 10 off your next recharge", "onepay://promo");

        ListView list = openInbox(home);
        // Both pushes are listed.
        assertEquals(2, list.getChildCount());
        // Newest first: the offer, pushed second, is row 0, and the referral push is row 1.
        assertEquals("Rs 10 off your next recharge",
                ((TextView) list.getChildAt(0).findViewById(R.id.notifiaction_txt_message)).getText().toString());
        // Opening the inbox must clear the red-dot flag.
        assertFalse(UserPrefs.isRedDotNotification());

        // Row 1 is the referral push, so the tap must follow its link to the referral screen in
        // the home container.
        list.performItemClick(list.getChildAt(1), 1, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container_home) instanceof ReferralFragment);

        home.onBackPressed();
        // The list is looked up again after going back, because the old view reference belongs to
        // the inbox that was left.
        list = openInbox(home);
        // Swiping row 0, the offer, must remove it from the adapter and from the database, which
        // leaves only the referral link.
        Personal.swipe(list, 0, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, RechargeQueries.listNotifications().size());
        assertEquals("onepay://referral", RechargeQueries.listNotifications().get(0).getDeepLink());

        // Off with its toast, then back on, so the stored state ends where it started.
        toggle(home, 0, "Notification switched OFF");
        toggle(home, 1, "Notification switched ON");
    }

    /** The user taps the switch and leaves the inbox at once: the late reply does not crash, and the switch works on return. */
    @Test
    public void switchReplyAfterLeavingTheInboxIsDropped() {
        HomeActivity home = Personal.launchHome();
        push("Offer", "Rs 10 off your next recharge", "onepay://promo");
        openInbox(home);
        ((Toolbar) home.findViewById(R.id.toolbar_actionbar)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        // Leaves before the switch reply arrives; the later openInbox and toggle pass only if that
        // late reply neither crashed nor left the switch stuck.
        home.onBackPressed();
        openInbox(home);
        toggle(home, 0, "Notification switched OFF");
    }

    @Test
    public void emptyInboxShowsItsTextAndTheSwitchNeedsTheNetwork() {
        HomeActivity home = Personal.launchHome();
        Personal.openDrawerItem(home, R.id.notification_menu);
        // With no push sent in this test, the inbox shows its empty text instead of rows.
        TestBackend.waitFor(() -> home.findViewById(R.id.notifications_no_item).getVisibility() == View.VISIBLE);
        // Offline, the toggle must refuse at once: the toast is read without waiting, and the
        // state stays 1.
        Personal.network(false);
        ((Toolbar) home.findViewById(R.id.toolbar_actionbar)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        assertEquals("In Offline mode you can not switch notification state", ShadowToast.getTextOfLatestToast());
        assertEquals(1, UserPrefs.getNotificationSwitchState(home));
    }
}
