package com.bravotra.recharge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.MenuItem2;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Shared steps of the personal-area tests: the signed-in seed user and a row swipe. */
public final class Personal {
    private Personal() {
    }

    /** Signs in seed user 1001 (Asha) the way verification leaves the prefs. */
    public static void signIn() {
        TestBackend.phone();
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putBoolean("IS_VERIFIED", true).putString("USER_ID", "1001")
                .putString("accessToken", "seed-token-1001").commit();
    }

    /** Launches the app signed in: the splash imports the assets and returns the home screen's intent. */
    public static Intent launch() {
        signIn();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TestBackend.waitFor(() -> RechargeQueries.findCodeByName("8879") != null);
        return home;
    }

    public static HomeActivity launchHome() {
        return Robolectric.buildActivity(HomeActivity.class, launch()).setup().visible().get();
    }

    /** The drawer's group row for a menu id (e.g. R.id.notification_menu), as the drawer binds it. */
    public static View drawerRow(HomeActivity home, int menuId) {
        ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.navigation_list);
        return drawer.getExpandableListAdapter().getGroupView(drawerGroup(drawer, menuId), false, null, drawer);
    }

    /** Taps a drawer entry, as the user does after opening the drawer. */
    public static void openDrawerItem(HomeActivity home, int menuId) {
        ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.navigation_list);
        int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(drawerGroup(drawer, menuId)));
        drawer.performItemClick(drawerRow(home, menuId), flat, flat);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int drawerGroup(ExpandableListView drawer, int menuId) {
        ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (((MenuItem2) adapter.getGroup(g)).getType() == menuId) {
                return g;
            }
        }
        throw new AssertionError("no drawer entry " + menuId);
    }

    /** Swipes the row left to open its menu and taps the menu button at index. */
    public static void swipe(ListView list, int row, int index) {
        View child = list.getChildAt(row - list.getFirstVisiblePosition());
        float y = child.getTop() + child.getHeight() / 2f;
        float x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x - step * 150, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 750, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup menu = (ViewGroup) ((ViewGroup) child).getChildAt(1);
        if (menu.getVisibility() != View.VISIBLE) {
            throw new AssertionError("swipe did not open the row's menu");
        }
        menu.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
