/*
 * Error handler for the recent-history request: it ignores the error and shows whatever recent
 * transactions the database already holds for the page the request was made for.
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RecentHistoryErrorListener implements Response.ErrorListener {
    private final int page;
    final FavouritesFragment owner;

    RecentHistoryErrorListener(final FavouritesFragment fragment, final int page) {
        this.owner = fragment;
        this.page = page;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        this.owner.loadRecent(this.page);
    }
}
