package com.bravotra.recharge.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.SavedRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** Launch, first-run import, intro pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent launchAndWait() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView copyright = splash.findViewById(R.id.txt_copyright);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(splash.getString(R.string.copyright, year), copyright.getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launchOpensIntroWhenNotSignedInAndAddsShortcutOnce() {
        Intent next = launchAndWait();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        // Counts the recorded broadcasts with the launcher's INSTALL_SHORTCUT action. The count
        // must be 1 after both the first and the second launch, so a repeat launch may not send it
        // again.
        long shortcuts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
        launchAndWait();
        long after = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
        assertEquals(1, shortcuts);
        assertEquals(1, after);
    }

    @Test
    public void launchOpensHomeWhenVerified() {
        // commit() writes IS_VERIFIED to the userinfo preferences straight away, so it is present
        // before the splash decides where to go.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putBoolean("IS_VERIFIED", true).commit();
        Intent next = launchAndWait();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstLaunchImportsTheAssetsOnce() throws Exception {
        launchAndWait();
        SavedRecord series = null;
        // The import finishes off the test thread, so the lookup is retried every 50 ms up to 100
        // times, about five seconds, and series stays null if it never appears.
        for (int i = 0; i < 100 && (series = RechargeQueries.findSeriesByMobCode("9810")) == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(series);
        // Prefix 9810 maps to operator AT and circle DL, and each code must resolve to its name in
        // its own table.
        assertEquals("AT", series.getOperatorCode());
        assertEquals("DL", series.getCircleCode());
        assertEquals("Delhi NCR", RechargeQueries.findCircleByCode("DL").getCircleName());
        assertEquals("Airtel", RechargeQueries.findOperatorByCode("AT").getOperatorName());
        // False is the default, so this passes only if the launch stored isFirstTime as true in
        // the firsttime preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("firsttime", 0)
                .getBoolean("isFirstTime", false));
    }

    @Test
    public void introPagesThenContinuesToVerification() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().visible().get();
        ViewPager pager = intro.findViewById(R.id.intro_pager);
        // There are four intro pages. The pager is moved to the last one (index 3), and the looper
        // is idled so it settles there before Get Started is tapped.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        intro.findViewById(R.id.get_started).performClick();
        assertEquals(VerificationActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
