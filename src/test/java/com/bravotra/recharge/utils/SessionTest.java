/*
 * Starts the app from the splash screen with a signed-in user written straight into the userinfo
 * preferences, then checks where the backend's reply leads. signIn writes the verified flag, the
 * user id and the token. launch runs the splash and reports the screen it started.
 * verificationOpened drains the queue of started activities and keeps the last verification intent
 * in a field. A valid token leads to home and stored config. A stale token leads to verification
 * with USER_BLOCKED 0, and a blocked user to verification with 1021 and the blocked dialog.
 */
package com.bravotra.recharge.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.SplashActivity;
import com.bravotra.recharge.ui.activity.VerificationActivity;
import com.bravotra.recharge.ui.fragments.dialogs.BlockedUserDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Config sync and session errors, from the app's start against the stubs/ backend. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * JUnit makes a new instance for each test, so this starts as null in every test until
     * verificationOpened sets it.
     */
    private Intent verification;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void phone() {
        TestBackend.phone();
    }

    private SharedPreferences signIn(String userId, String token) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("userinfo", 0);
        // commit writes synchronously, so the values are in place before the splash reads them.
        prefs.edit().putBoolean("IS_VERIFIED", true).putString("USER_ID", userId)
                .putString("accessToken", token).commit();
        return prefs;
    }

    /** Launches the app and returns the screen the splash hands over to. */
    private Intent launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs main-looper work scheduled up to three seconds ahead, so delayed hand-overs from
        // the splash take place.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Peeked, not taken: a fast session-error reply may already have started verification.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private boolean verificationOpened() {
        Intent next;
        // Takes every started activity, so each repeated call from waitFor sees only new ones; a
        // later verification intent overwrites an earlier one.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (VerificationActivity.class.getName().equals(next.getComponent().getClassName())) {
                verification = next;
            }
        }
        return verification != null;
    }

    @Test
    public void configIsStoredWhenHomeResumes() {
        SharedPreferences prefs = signIn("1001", "seed-token-1001");
        Intent home = launch();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is built from the splash's own intent, so it starts with whatever extras the app
        // passed.
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        // The presence of successQuery marks that the config reply has been stored; the other keys
        // are read only after it appears.
        TestBackend.waitFor(() -> prefs.contains("successQuery"));
        assertTrue(prefs.getString("successQuery", "").contains("Wrong number recharged"));
        assertEquals("Refer and earn Rs 25", prefs.getString("HEADER", null));
        assertTrue(prefs.getString("updateInfo", "").contains("minVersionCode"));
    }

    @Test
    public void invalidSessionWipesTheUserAndOpensVerification() {
        SharedPreferences prefs = signIn("1001", "stale-token");
        launch();
        TestBackend.waitFor(this::verificationOpened);
        // The stale token must also clear the verified flag.
        assertFalse(prefs.getBoolean("IS_VERIFIED", false));
        assertEquals(0, verification.getIntExtra("USER_BLOCKED", -1));
    }

    @Test
    public void blockedUserIsSentToVerificationAsBlocked() {
        signIn("1002", "seed-token-1002");
        launch();
        TestBackend.waitFor(this::verificationOpened);
        // 1021 is the backend's blocked-account error code, and it reaches verification unchanged.
        assertEquals(1021, verification.getIntExtra("USER_BLOCKED", -1));
        VerificationActivity screen = Robolectric.buildActivity(VerificationActivity.class, verification).setup().get();
        ShadowLooper.idleMainLooper();
        // The verification screen built from that intent must show the blocked-user dialog under
        // the tag dialog.
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("dialog") instanceof BlockedUserDialog);
    }
}
