/*
 * Starts a phone call to a fixed number when Call Now is tapped. It then hands the verification
 * fragment a TelephonyManager so that the fragment's onStart can begin watching call state. The
 * button is disabled so it cannot be tapped again.
 */
package com.bravotra.recharge.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;

final class CallNowClickListener implements View.OnClickListener
{

    final MissedCallVerificationFragment fragment;

    CallNowClickListener(MissedCallVerificationFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100123"));
        fragment.startActivity(callIntent);
        // This must be set for call tracking to work, because onStart registers the call-state
        // listener only when this field is non-null. When the user comes back from the call
        // screen, onStart runs again and finds it set.
        fragment.telephonyManager = (TelephonyManager) fragment.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        v.setEnabled(false);
    }

}
