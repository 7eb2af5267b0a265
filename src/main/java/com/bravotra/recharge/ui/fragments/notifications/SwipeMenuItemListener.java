/*
 * Handles taps on a notification row's swipe menu, using the load task as a route to the
 * fragment's list view, adapter and empty view, and holding the entry list the task loaded.
 */
package com.bravotra.recharge.ui.fragments.notifications;

import android.view.View;
import android.view.animation.BounceInterpolator;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.TimedEntry;

import java.util.ArrayList;

/**
 * Swipe menu actions for the notification list. Index 1 deletes the entry, and index 0 passes a
 * BounceInterpolator to listView.setCloseInterpolator.
 */
final class SwipeMenuItemListener implements SwipeMenuListView.OnMenuItemClickListener {

    final NotificationsFragment.NotificationsLoadTask task;
    private final ArrayList entries;

    SwipeMenuItemListener(NotificationsFragment.NotificationsLoadTask task, ArrayList entries) {
        this.task = task;
        this.entries = entries;
    }


    @Override
    public boolean onMenuItemClick(int position, int menuIndex) {

        switch (menuIndex) {
            case 0:
                task.fragment.listView.setCloseInterpolator(new BounceInterpolator());
                break;
            case 1:
                // Deletion runs in order: the row is removed from storage, then dropped from the
                // kept list at the same position, then the adapter redraws; e.g. deleting position
                // 1 of 3 entries leaves 2 and the list stays visible.
                TimedEntry timedEntry = (TimedEntry) task.fragment.listView.getItemAtPosition(position);
                RechargeQueries.deleteNotification(timedEntry);
                entries.remove(position);
                if (task.fragment.adapter != null) {
                    task.fragment.adapter.notifyDataSetChanged();
                }
                // When the last entry is removed, the list is hidden and the empty text shown,
                // matching what the load task does for an empty result.
                if (entries != null && entries.size() > 0) {
                    task.fragment.listView.setVisibility(View.VISIBLE);
                    task.fragment.emptyView.setVisibility(View.GONE);

                } else {
                    task.fragment.listView.setVisibility(View.GONE);
                    task.fragment.emptyView.setVisibility(View.VISIBLE);
                }

                break;
            default:
                break;
        }

        // Returning false lets the swipe menu close after any tap.
        return false;
    }

}
