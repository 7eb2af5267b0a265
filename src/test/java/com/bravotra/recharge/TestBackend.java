package com.bravotra.recharge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import backend.BackendServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/**
 * Starts the stubs/ backend for a test class and points the app at it. Call start() from a
 * test class's @BeforeClass, before Robolectric creates the application.
 */
public final class TestBackend {
    public static BackendServer server;

    private TestBackend() {
    }

    /** Each test class gets a fresh backend, seeded anew. */
    public static synchronized BackendServer start() {
        if (server != null) {
            server.stop();
        }
        server = BackendServer.start(0);
        System.setProperty("recharge.baseUrl", server.baseUrl());
        return server;
    }

    /** The phone's part: a device id, a ready SIM and a media player that can play the app's sounds. */
    public static void phone() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device-1");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Signs in seed user 1001 (Asha) the way verification leaves the prefs. */
    public static SharedPreferences signIn() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
        prefs.edit().putBoolean("IS_VERIFIED", true).putString("USER_ID", "1001")
                .putString("accessToken", "seed-token-1001").commit();
        return prefs;
    }

    /** Runs the main looper (where Volley answers) until the condition holds, at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
