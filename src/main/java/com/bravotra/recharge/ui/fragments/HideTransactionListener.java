/*
 * Success handler for the hide-transaction request. Only a result of 1 deletes the transaction
 * from the local database. The recent list is then reloaded from the database in every case, so
 * for any other result the row removed from the screen reappears.
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.OperatorListResponse;
import com.bravotra.recharge.model.RechargeEntry;

final class HideTransactionListener implements Response.Listener<OperatorListResponse> {
    private final RechargeEntry transaction;
    final FavouritesFragment owner;

    HideTransactionListener(final FavouritesFragment fragment, final RechargeEntry transaction) {
        this.owner = fragment;
        this.transaction = transaction;
    }

    @Override
    public final void onResponse(final OperatorListResponse response) {
        if (response.getResult() == 1) {
            this.owner.adjustListHeight();
            RechargeQueries.deleteRecentTransaction(this.transaction);
        }
        this.owner.loadRecent(this.owner.page);
    }
}
