/*
 * Shows the notifications returned by RechargeQueries in a swipe list and lets the user flip a
 * server-side notification switch from the options menu. Once the activity is created, a
 * NotificationsLoadTask loads entries off the main thread and binds them; the click and swipe
 * listeners it installs reach back through task.fragment to the package-visible list, adapter and
 * empty view. The menu switch sends a GsonRequest whose SwitchResponseListener stores the new
 * state on success and invalidates the menu so onPrepareOptionsMenu redraws the icon, while
 * SwitchErrorListener reports failures.
 */
package com.bravotra.recharge.ui.fragments.notifications;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.adapter.NotificationAdapter;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.BaseResponse;
import com.bravotra.recharge.model.TimedEntry;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class NotificationsFragment extends BaseFragment {

    /**
     * Package-visible so that ItemClickListener and SwipeMenuItemListener can read rows and toggle
     * visibility from outside the class.
     */
    SwipeMenuListView listView;

    /**
     * Set only when the load task finds at least one entry; it stays null for an empty result,
     * which is why the swipe listener checks it before redrawing.
     */
    NotificationAdapter adapter;
    TextView emptyView;
    private View rootView;
    private ProgressBar loadingBar;

    /**
     * Sends the notification switch request to the server.
     *
     * @param switchBtnState state stored once the server accepts the switch
     */
    private void showMessageDialog(int switchBtnState) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", UserPrefs.getUserId());
        // disableNotification carries the state stored now, before the switch; the new value goes
        // only to SwitchResponseListener, which writes it once the server answers with result 1.
        params.put("disableNotification", "" + UserPrefs.getNotificationSwitchState(getActivity()));

        GsonRequest<BaseResponse> switchNotification = new GsonRequest<BaseResponse>(getActivity(),
                AppController.baseUrl + "switchNotificationSettings",
                BaseResponse.class,
                params,
                new SwitchResponseListener(this, switchBtnState),
                new SwitchErrorListener(this));

        // The request runs asynchronously, so nothing is stored here; the icon changes only after
        // the response listener invalidates the menu.
        AppController.getInstance().addToRequestQueue(getActivity(), switchNotification);
    }

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    private void toggleNotifications() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // Flips 1 to 0 and 0 to 1; any other stored value is sent back unchanged, e.g. 2 stays
            // 2.
            int notificationState = UserPrefs.getNotificationSwitchState(getActivity());
            int switchBtnState = notificationState;
            if (notificationState == 1) {
                switchBtnState = 0;
            } else if (notificationState == 0) {
                switchBtnState = 1;
            }
            showMessageDialog(switchBtnState);
        } else {
            showToast("In Offline mode you can not switch notification state");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Started here because onCreateView has already run, so the progress bar, list and empty
        // view the task touches exist.
        new NotificationsLoadTask().execute();
    }

    @Override
    protected void onConnectivityChanged(boolean available) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records one analytics screen view each time the fragment is created.
        GaTracker.getInstance().sendScreenView(getActivity(), AnalyticsScreen.Notifications.screenName);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.notification_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        listView = (SwipeMenuListView) rootView.findViewById(R.id.notifications_listview);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.notification_loading);
        emptyView = (TextView) rootView.findViewById(R.id.notifications_no_item);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case (R.id.action_notification):

                // The network check comes first, so offline taps only show a toast and leave the
                // stored state and icon as they are.
                if (AppUtils.isNetworkAvailable(NotificationsFragment.this.getActivity())) {
                    int switchBtnState = 1;

                    // Same flip as in toggleNotifications: stored 1 sends 0 to the listener,
                    // stored 0 sends 1, other values pass through.
                    int notificationState = UserPrefs.getNotificationSwitchState(NotificationsFragment.this.getActivity());

                    if (notificationState == 1) {
                        switchBtnState = 0;
                    } else if (notificationState == 0) {
                        switchBtnState = 1;
                    } else {
                        switchBtnState = notificationState;
                    }

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", UserPrefs.getUserId());
                    // As in showMessageDialog, the server gets the state stored before the switch,
                    // not switchBtnState.
                    params.put("disableNotification", "" + UserPrefs.getNotificationSwitchState(getActivity()));

                    GsonRequest<BaseResponse> switchNotification = new GsonRequest<BaseResponse>(getActivity(),
                            AppController.baseUrl + "switchNotificationSettings",
                            BaseResponse.class,
                            params,
                            new SwitchResponseListener(this, switchBtnState),
                            new SwitchErrorListener(this));

                    AppController.getInstance().addToRequestQueue(getActivity(), switchNotification);


                } else {
                    showToast("In Offline mode you can not switch notification state");
                }

                break;


            default:
                break;
        }

        // The base result is returned even after the switch item was handled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the switch icon matching the stored notification state.
     *
     * @param menu The options menu as last shown or first initialized by
     *             onCreateOptionsMenu().
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        int notificationState = UserPrefs.getNotificationSwitchState(NotificationsFragment.this.getActivity());
        // Only 1 and 0 set an icon; any other stored value leaves the icon from the menu resource
        // in place.
        if (notificationState == 1) {
            menu.findItem(R.id.action_notification).setTitle("");
            menu.findItem(R.id.action_notification).setIcon(R.drawable.switch_on);

        } else if (notificationState == 0) {
            menu.findItem(R.id.action_notification).setTitle("");
            menu.findItem(R.id.action_notification).setIcon(R.drawable.switch_off);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume also checks for a pending app update dialog and resets the action bar title
        // to the notifications heading.
        notifyHomeConnectivity(false);
        AppUtils.showUpdateDialogIfNeeded(getActivity());
        showActionBarMessage(getString(R.string.notifications));


    }

    /**
     * Reads entries on a background thread and binds them on the main thread; it also serves the
     * listeners as a route back to the fragment.
     */
    final class NotificationsLoadTask extends AsyncTask<Void, Void, ArrayList<TimedEntry>> {

        // Lets the list listeners reach the fragment
        final NotificationsFragment fragment = NotificationsFragment.this;

        /**
         * Binds entries to the list in the same way as onPostExecute.
         */
        private void showNotifications(ArrayList<TimedEntry> entries) {
            super.onPostExecute(entries);
            loadingBar.setVisibility(View.GONE);
            if (entries != null && entries.size() > 0 && NotificationsFragment.this.getActivity() != null) {
                UserPrefs.setRedDotNotification(false);
                adapter = new NotificationAdapter(entries, getActivity());
                listView.setAdapter(adapter);
                listView.setOnMenuItemClickListener(new SwipeMenuItemListener(this, entries));
                listView.setOnItemClickListener(new ItemClickListener(this));
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ArrayList<TimedEntry> doInBackground(Void... params) {
            return loadNotifications();
        }

        @Override
        protected void onPostExecute(ArrayList<TimedEntry> entries) {
            super.onPostExecute(entries);
            loadingBar.setVisibility(View.GONE);
            // The list is bound only when at least one entry exists and the fragment still has an
            // activity; a null or empty result, or a detached fragment, hides the list and shows
            // the empty text instead.
            if (entries != null && entries.size() > 0 && NotificationsFragment.this.getActivity() != null) {
                // Having opened the list with entries, the red dot flag in UserPrefs is cleared.
                UserPrefs.setRedDotNotification(false);
                adapter = new NotificationAdapter(entries, getActivity());
                listView.setAdapter(adapter);
                // Both listeners take this task, through which they reach the fragment, and the
                // swipe listener also keeps the same entry list so that deletes can remove rows by
                // position.
                listView.setOnMenuItemClickListener(new SwipeMenuItemListener(this, entries));
                listView.setOnItemClickListener(new ItemClickListener(this));
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the views before each load: spinner on, empty text off, list visible, and the
            // swipe menu creator set before any rows are bound.
            loadingBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setMenuCreator(swipeMenuCreator);
        }

        private ArrayList<TimedEntry> loadNotifications() {

            return RechargeQueries.listNotifications();

        }

    }
}
