/*
 * Order-history list adapter used by OrderSummaryFragment. It adds a repeat action to each row: it
 * reports an analytics event and then hands the row's record to HomeActivity.applyPlan so the
 * recharge can be filled in again.
 */
package com.bravotra.recharge.ui.fragments;

import android.content.Context;

import com.bravotra.recharge.adapter.OrderSummaryAdapter;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.ui.activity.HomeActivity;

import java.util.List;

final class OrderAdapter extends OrderSummaryAdapter {

    /**
     * Same list the superclass displays (OrderSummaryFragment passes it twice), so a row position
     * indexes the matching record.
     */
    private final List items2;
    private final OrderSummaryFragment fragment;

    OrderAdapter(OrderSummaryFragment fragment, List items,
            Context context, boolean historyMode, List items2) {
        super(items, context, historyMode);
        this.fragment = fragment;
        this.items2 = items2;
    }

    @Override
    protected void onRepeatClick(int position) {
        super.onRepeatClick(position);
        RechargeRecord record = (RechargeRecord) items2.get(position);
        ProductSelection ps;
        // A status of 0 or 2 is tracked as a retried transaction, and every other status as a
        // repeated recharge. Both events carry the fragment's rechargeType.
        if (record.getStatus() == 0 || record.getStatus() == 2) {
            ps = new ProductSelection(AnalyticsEvent.RetryTxn,
                    fragment.rechargeType);
        } else {
            ps = new ProductSelection(
                    AnalyticsEvent.RepeatRecharge,
                    fragment.rechargeType);
        }
        GaTracker.getInstance().sendEvent(fragment.getActivity(), ps);
        ((HomeActivity) fragment.getActivity()).applyPlan(record);
    }
}
