/*
 * Robolectric helpers for the signed-in tests. launch primes the test backend, runs the splash,
 * captures the intent it started and polls the database until the import shows a known series;
 * launchHome builds a visible home screen from that intent. The drawer helpers find an entry by
 * menu id in the drawer's expandable adapter, saveFavourite drives a dialog already on screen,
 * network replaces the shadow connectivity state, and swipe replays a left drag on a list row.
 * Steps that start UI work idle the main looper so posted work runs before the test goes on.
 */
package com.bravotra.recharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.MenuItem2;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

/** Shared steps of the personal-area tests: signed-in launch, drawer, favourite dialog, network, row swipe. */
public final class Personal {
    private Personal() {
    }

    /** Launches the app signed in: the splash imports the assets and returns the home screen's intent. */
    public static Intent launch() {
        TestBackend.phone();
        TestBackend.signIn();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper three seconds of simulated time so work the splash posts with a
        // delay runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // getNextStartedActivity removes the intent it returns, so a second call would not see it.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Starting the home screen does not mean the import is done, so the test polls until this
        // series is found.
        TestBackend.waitFor(() -> RechargeQueries.findSeriesByMobCode("8879") != null);
        return home;
    }

    public static HomeActivity launchHome() {
        return Robolectric.buildActivity(HomeActivity.class, launch()).setup().visible().get();
    }

    /** The drawer's group row for a menu id (e.g. R.id.notification_menu), as the drawer binds it. */
    public static View drawerRow(HomeActivity home, int menuId) {
        ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.navigation_list);
        // The adapter builds a fresh group view with a null convertView, so this is not the view
        // shown on screen.
        return drawer.getExpandableListAdapter().getGroupView(drawerEntry(drawer, menuId)[0], false, null, drawer);
    }

    /** Taps a drawer entry (a group, or a child such as R.id.order_menu under its opened group). */
    public static void openDrawerItem(HomeActivity home, int menuId) {
        ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.navigation_list);
        int[] entry = drawerEntry(drawer, menuId);
        // A child has a flat position only once its group is open.
        if (entry[1] >= 0) {
            drawer.expandGroup(entry[0]);
        }
        // performItemClick takes a flat list position, which counts open groups' children; packing
        // the entry and converting it gives that position.
        int flat = drawer.getFlatListPosition(entry[1] >= 0 ? ExpandableListView.getPackedPositionForChild(entry[0], entry[1])
                : ExpandableListView.getPackedPositionForGroup(entry[0]));
        drawer.performItemClick(null, flat, flat);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** {group, child}, child -1 for a group entry. */
    private static int[] drawerEntry(ExpandableListView drawer, int menuId) {
        ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // A group is checked before its children, so a menu id used by both returns the group.
            if (((MenuItem2) adapter.getGroup(g)).getMenuId() == menuId) {
                return new int[] {g, -1};
            }
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((MenuItem2) adapter.getChild(g, c)).getMenuId() == menuId) {
                    return new int[] {g, c};
                }
            }
        }
        throw new AssertionError("no drawer entry " + menuId);
    }

    /** Fills the open favourite dialog (tag "dialog") with a name and reminder choice, and saves. */
    public static void saveFavourite(FragmentActivity screen, String name, boolean remind, int often) {
        shadowOf(Looper.getMainLooper()).idle();
        // The idle before this lets a pending show finish; with no fragment tagged "dialog", this
        // line throws a NullPointerException.
        Dialog dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.fav_edit_name)).setText(name);
        ((CheckBox) dialog.findViewById(R.id.remind_checkbox)).setChecked(remind);
        ((Spinner) dialog.findViewById(R.id.remindme_type)).setSelection(often);
        dialog.findViewById(R.id.fav_btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the phone's wifi and mobile data off, or wifi back on. */
    public static void network(boolean on) {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        // A null info removes that network type; the connected wifi info is built anew on each
        // call.
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    /** Swipes the row left to open its menu and taps the menu button at index. */
    public static void swipe(ListView list, int row, int index) {
        // row is an adapter position while getChildAt takes an index among visible children, so
        // the row must be on screen.
        View child = list.getChildAt(row - list.getFirstVisiblePosition());
        float y = child.getTop() + child.getHeight() / 2f;
        // The drag starts 10 px inside the right edge and moves left 150 px every 10 ms over five
        // moves, 750 px in all.
        float x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x - step * 150, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 750, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Expects each row to be a ViewGroup whose second child is its swipe menu; the visibility
        // check fails the test when the drag did not open it.
        ViewGroup menu = (ViewGroup) ((ViewGroup) child).getChildAt(1);
        if (menu.getVisibility() != View.VISIBLE) {
            throw new AssertionError("swipe did not open the row's menu");
        }
        menu.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
