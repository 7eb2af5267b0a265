package com.bravotra.recharge.ui.activity;

import com.bravotra.recharge.utils.ConfirmDialogFragment;

/**
 * Answer of the offer's download dialog: OK posts the offer to its own url (callOfferApi); Cancel
 * does nothing.
 */
final class OfferDownloadCallback implements ConfirmDialogFragment.DialogCallback {
    final FreeMoneyDetailActivity activity;

    OfferDownloadCallback(FreeMoneyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick() {
        activity.callOfferApi(activity, activity.offer.offerId, activity.offer.url);
    }

    @Override
    public void onNegativeClick() {
    }
}
