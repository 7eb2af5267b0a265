/*
 * Item click handler for the share grid. It builds the invite text from the user's referral code
 * and sends it straight to the chosen app, then records the share in GaTracker and AppsFlyer. The
 * labels list is the same package list the grid's adapter draws, so the clicked position n picks
 * the matching package.
 */
package com.bravotra.recharge.ui.fragments.referral;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.appsflyer.AppsFlyerLib;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.appsflyer.AppsFlyerEvent;
import com.bravotra.recharge.appsflyer.AppsFlyerTracker;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ShareItemClickListener implements AdapterView.OnItemClickListener
{
    final ReferralFragment fragment;
    private final List labels;
    
    ShareItemClickListener(final ReferralFragment fragment, final List labels) {
        this.fragment = fragment;
        this.labels = labels;
    }
    
    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        try {
            // The invite template is filled in by String.format, with the referral code as its
            // argument.
            final String message = String.format(UserPrefs.getInviteMessage(this.fragment.getActivity()), UserPrefs.getReferralCode(this.fragment.getActivity()));
            final Context context = this.fragment.getActivity();
            // Each grid entry is the package of an app that receives the shared text
            final String packageName = (String)this.labels.get(n);
            // Setting the package makes this a send addressed to that one app rather than a
            // chooser; the text/plain type matches the EXTRA_TEXT payload.
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.setPackage(packageName);
            intent.setType("text/plain");
            context.startActivity(intent);
            // Analytics run only after startActivity returns, so a failed launch logs nothing.
            GaTracker.getInstance().sendEvent(this.fragment.getActivity(), new ProductSelection(AnalyticsEvent.ShareClick));
            final Map<String, Object> hashMap = new HashMap<>();
            // AppsFlyer receives the package name as the event description, sent under the event
            // name af_share.
            hashMap.put("af_description", this.labels.get(n));
            AppsFlyerTracker.getInstance();
            final FragmentActivity activity = this.fragment.getActivity();
            final AppsFlyerEvent event = AppsFlyerEvent.REFERRED;
            AppsFlyerLib.trackEvent(activity, "af_share", hashMap);
        }
        catch (Exception ex) {
            this.fragment.showToast("Error sharing referral code.");
        }
    }
}
