/*
 * When the know-more label is clicked, opens the referral terms dialog under the tag "dialog" and
 * records a KnowMore event through GaTracker.
 */
package com.bravotra.recharge.ui.fragments.referral;

import android.view.View;

import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.ui.fragments.dialogs.ReferralTermsDialogFragment;

final class KnowMoreClickListener implements View.OnClickListener
{
    final ReferralFragment fragment;
    
    KnowMoreClickListener(final ReferralFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        // Uses the fragment's fragment manager and activity, so the fragment must still be
        // attached when the click arrives.
        ReferralTermsDialogFragment.newInstance().show(this.fragment.getFragmentManager(), "dialog");
        final ProductSelection productSelection = new ProductSelection(AnalyticsEvent.KnowMore);
        GaTracker.getInstance().sendEvent(this.fragment.getActivity(), productSelection);
    }
}
