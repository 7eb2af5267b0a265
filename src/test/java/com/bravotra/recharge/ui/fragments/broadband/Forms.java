package com.bravotra.recharge.ui.fragments.broadband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.RechargeSummary;
import com.bravotra.recharge.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Shared steps of the recharge form tests: the app started signed in as seed user 1001. */
public final class Forms {
    private Forms() {
    }

    /** Signs in seed user 1001 and launches the app (the first launch imports the series DB). */
    public static Intent launch() {
        TestBackend.phone();
        TestBackend.signIn();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TestBackend.waitFor(() -> RechargeQueries.findSeriesByMobCode("9810") != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens Home as the app hands over to it and waits for the wallet cash of the profile. */
    public static HomeActivity home(Intent intent) {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().visible().get();
        TestBackend.waitFor(() -> activity.getSharedPreferences("userinfo", 0).getInt("CASH", -1) >= 0);
        later();
        return activity;
    }

    public static HomeActivity home() {
        return home(launch());
    }

    /** Opens a recharge form from the drawer's Recharge group (0 mobile, 1 DTH, 2 data card, 3 landline). */
    public static void drawer(HomeActivity home, int child) {
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.navigation_list);
        list.expandGroup(0);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0);
        later();
    }

    /** Runs the main looper, including what the forms post with a delay (100-200 ms). */
    public static void later() {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        later();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        later();
    }

    /** Clicks a view and returns the toast it shows. */
    public static String toast(Activity activity, int id) {
        ShadowToast.reset();
        click(activity, id);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the list or recycler row that shows the given text. */
    public static void clickRow(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, found);
        View row = found;
        ViewParent parent = row.getParent();
        while (!(parent instanceof AdapterView) && !(parent instanceof RecyclerView)) {
            row = (View) parent;
            parent = row.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            list.performItemClick(row, list.getPositionForView(row), 0);
        } else {
            row.performClick();
        }
        later();
    }

    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks proceed and opens the payment summary the form starts. */
    public static RechargeSummary summary(HomeActivity home) {
        click(home, R.id.txt_ProceedToRecharge);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RechargeSummary.class.getName(), next.getComponent().getClassName());
        RechargeSummary summary = Robolectric.buildActivity(RechargeSummary.class, next).setup().get();
        later();
        return summary;
    }

    public static RechargeOrder order(Activity summary) {
        return (RechargeOrder) summary.getIntent().getSerializableExtra("com.bravotra.recharge.DATAS");
    }
}
