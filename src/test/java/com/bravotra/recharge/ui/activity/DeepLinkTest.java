package com.bravotra.recharge.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** J40 deep links: VIEW intents in the app's onepay scheme, through ParseDeepLinkActivity. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void phone() {
        TestBackend.phone();
    }

    /** The app has been opened once: the splash imports the operator and circle data. */
    private static void installed() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TestBackend.waitFor(() -> com.bravotra.recharge.database.RechargeQueries.findItemByCode("dish_tv") != null);
    }

    private static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putBoolean("IS_VERIFIED", true)
                .putString("USER_ID", "1001").putString("accessToken", "seed-token-1001").commit();
    }

    /** The screen the link leads to. */
    private static Intent follow(String link) {
        ParseDeepLinkActivity parser = Robolectric.buildActivity(ParseDeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        return shadowOf(parser).getNextStartedActivity();
    }

    private static HomeActivity home(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return home;
    }

    /** Home's screen for the link: the pushed screen's class, or the started activity's class. */
    private static String screen(String link) {
        Intent next = follow(link);
        if (!next.getComponent().getClassName().equals(HomeActivity.class.getName())) {
            return next.getComponent().getShortClassName();
        }
        HomeActivity home = home(next);
        Intent started = shadowOf(home).getNextStartedActivity();
        Fragment pushed = home.getSupportFragmentManager().findFragmentById(R.id.container_home);
        return started != null ? started.getComponent().getShortClassName()
                : pushed != null ? pushed.getClass().getSimpleName() : "-";
    }

    private static String form(HomeActivity home, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            View v = home.findViewById(id);
            s.append(v == null ? "?" : ((TextView) v).getText()).append("|");
        }
        return s.toString();
    }

    @Test
    public void probe() {
        installed();
        signIn();
        for (String link : Arrays.asList("onepay://orderHistory", "onepay://contactUs?mobile=9810012345&operator=AT&circle=DL&amount=199&transactionId=TX24010110000001&createdAt=2024-01-01%2010:00:00",
                "onepay://referral", "onepay://promo", "onepay://myVouchers", "onepay://notifications", "onepay://aboutUs", "onepay://faqs",
                "onepay://viewPlans/mobile/AT/DL/topup/199", "onepay://register", "onepay://nothing", "onepay://launch")) {
            System.out.println(link + " -> " + screen(link));
        }
        HomeActivity home = home(follow("onepay://recharge?mobile=9810012345&operator=AT&circle=DL&amount=199"));
        System.out.println("form " + form(home, R.id.recharge_et_mobileNumber, R.id.recharge_et_operator, R.id.recharge_et_amount) + " " + home.getSupportActionBar().getTitle());
        home = home(follow("onepay://viewPlans/mobile/AT/DL/topup/199"));
        Intent plans = shadowOf(home).getNextStartedActivity();
        System.out.println("plans data " + Arrays.toString((Object[]) plans.getSerializableExtra("WEBVIEW_DATA")));
        ViewPlanActivity planScreen = Robolectric.buildActivity(ViewPlanActivity.class, plans).setup().visible().get();
        TestBackend.waitFor(() -> planScreen.findViewById(R.id.viewplans_recycler_view) != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView list = (ListView) planScreen.findViewById(R.id.viewplans_recycler_view);
        System.out.println("plan rows " + list.getCount() + " first " + list.getAdapter().getItem(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(home).receiveResult(plans, shadowOf(planScreen).getResultCode(), shadowOf(planScreen).getResultIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("form " + form(home, R.id.recharge_et_mobileNumber, R.id.recharge_et_operator, R.id.recharge_et_amount));
        home = home(follow("onepay://recharge?mobile=01234567890&operator=dish_tv&amount=300&rechargeType=2"));
        print("dth", home.findViewById(R.id.recharge_container));
    }

    static void print(String tag, View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) System.out.println(tag + ": " + view.getResources().getResourceEntryName(view.getId()) + "=" + ((TextView) view).getText());
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) print(tag, ((android.view.ViewGroup) view).getChildAt(i));
    }
}
