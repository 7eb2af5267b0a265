/*
 * Error handler for the hide-transaction request: it logs the error and reloads the recent list
 * from the database for the owner's current page, so the row already removed from the screen shows
 * again.
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class HideTransactionErrorListener implements Response.ErrorListener {
    final FavouritesFragment owner;

    HideTransactionErrorListener(final FavouritesFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        error.printStackTrace();
        this.owner.loadRecent(this.owner.page);
    }
}
