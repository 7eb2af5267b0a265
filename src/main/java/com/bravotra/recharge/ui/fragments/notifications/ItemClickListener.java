/*
 * Opens the deep link of a tapped notification row, reaching the list through the load task that
 * installed this listener and passing the link to the hosting activity.
 */
package com.bravotra.recharge.ui.fragments.notifications;

import android.view.View;
import android.widget.AdapterView;

import com.bravotra.recharge.model.TimedEntry;
import com.bravotra.recharge.ui.activity.HomeActivity;

final class ItemClickListener implements AdapterView.OnItemClickListener {


    final NotificationsFragment.NotificationsLoadTask task;

    ItemClickListener(NotificationsFragment.NotificationsLoadTask task) {
        this.task = task;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The casts expect the list to hold TimedEntry items and the fragment to sit in a
        // HomeActivity.
        TimedEntry timedEntry = (TimedEntry) task.fragment.listView.getItemAtPosition(position);
        ((HomeActivity) task.fragment.getActivity()).handleDeepLink(timedEntry.getDeepLink());
    }

}
