/*
 * Success handler for the recent-history request. When the reply is present, has result 1 and
 * carries data, the records are passed to AppUtils.saveReminders along with the page captured at
 * request time. The recent list is then reloaded from the database for that page, whether or not
 * anything was saved.
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;
import com.bravotra.recharge.model.OperatorListResponse;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.utils.AppUtils;

import java.util.List;

final class RecentHistoryResponseListener implements Response.Listener<OperatorListResponse> {
    private final int page;
    final FavouritesFragment owner;

    RecentHistoryResponseListener(final FavouritesFragment fragment, final int page) {
        this.owner = fragment;
        this.page = page;
    }

    @Override
    public final void onResponse(final OperatorListResponse response) {
        if (response != null && response.getResult() == 1 && response.getData() != null) {
            final List<RechargeRecord> historyRecords = response.getData();
            AppUtils.saveReminders(this.page, historyRecords);
        }
        this.owner.loadRecent(this.page);
    }
}
