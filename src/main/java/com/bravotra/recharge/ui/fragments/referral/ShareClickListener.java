/*
 * Click listener for the see-all button: it fills the invite message template with the user's
 * referral code using String.format and passes the result to AppUtils.shareText.
 */
package com.bravotra.recharge.ui.fragments.referral;

import android.view.View;

import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.UserPrefs;

final class ShareClickListener implements View.OnClickListener
{
    final ReferralFragment fragment;
    
    ShareClickListener(final ReferralFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        AppUtils.shareText(String.format(UserPrefs.getInviteMessage(this.fragment.getActivity()), UserPrefs.getReferralCode(this.fragment.getActivity())), this.fragment.getActivity());
        // The SeeAllClick event is sent only after shareText returns, so an exception thrown while
        // sharing skips it.
        GaTracker.getInstance().sendEvent(this.fragment.getActivity(), new ProductSelection(AnalyticsEvent.SeeAllClick));
    }
}
