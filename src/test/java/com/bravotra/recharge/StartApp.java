/*
 * Starts a backend server as a child JVM on this JVM's classpath, waits for its startup line that
 * announces a loopback URL, and publishes that URL as the recharge.baseUrl system property before
 * any activity is built. The single run sets up the splash activity and advances the main looper
 * by three seconds so the splash can hand over. It then rebuilds whichever activity the splash
 * started, from the captured intent. Each screen goes through show, which drains the looper,
 * prints the text of visible TextViews depth-first and renders the decor view to a PNG under
 * target/. The child process is destroyed after the class.
 */
package com.bravotra.recharge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravotra.recharge.ui.activity.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stubs/ backend in its own process, launches the
 * manifest's launcher activity under Robolectric, prints each screen's visible text and writes a
 * PNG of it under target/. Not part of the test suite (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Set only by startBackend and read by stopBackend; if startup throws before the assignment,
     * stopBackend meets null here.
     */
    private static Process backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The child gets the same classpath, so BackendServer must be on it; the port argument
        // falls back to "0" when backend.port is unset, and stderr is merged into stdout so one
        // reader sees all output.
        backend = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
                "backend.BackendServer", System.getProperty("backend.port", "0"))
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(backend.getInputStream()));
        String line;
        // Echoes every line before the announcement; if the stream ends first, line is null and
        // the substring below throws NullPointerException, failing class setup.
        while ((line = out.readLine()) != null && !line.contains("http://127.0.0.1:")) {
            System.out.println(line);
        }
        // Keeps the text from the URL's start onward and trims it, so any prefix on the
        // announcement line and trailing spaces are dropped.
        String url = line.substring(line.indexOf("http://127.0.0.1:")).trim();
        System.out.println("backend: " + url);
        // A URL without a trailing slash gets one appended, so the property always ends in "/".
        System.setProperty("recharge.baseUrl", url.endsWith("/") ? url : url + "/");
    }

    @AfterClass
    public static void stopBackend() {
        backend.destroy();
    }

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        show(splash, "splash");
        // Advancing the clock three seconds runs delayed posts; if the splash started nothing by
        // then, next is null and the next line throws.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Loads the started component reflectively; asSubclass throws ClassCastException if it is
        // not an Activity.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        show(Robolectric.buildActivity(type, next).setup().visible().get(), "next");
    }

    private static void show(Activity activity, String name) throws Exception {
        // Runs pending posts first so the printed text and the drawing reflect the settled screen.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(root);
        // createBitmap rejects a zero width or height, which an unmeasured view has, so each side
        // is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws if target/ does not exist.
        String file = "target/start-" + name + ".png";
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screen: " + file);
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a whole hidden
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
