/*
 * Each message it receives, whatever its contents, makes the verification fragment place another
 * initiateCall request.
 */
package com.bravotra.recharge.ui.fragments;

import android.os.Handler;
import android.os.Message;

final class RetryCallHandler extends Handler
{
    final MissedCallVerificationFragment fragment;

    RetryCallHandler(MissedCallVerificationFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        fragment.placeCall();
    }
}
