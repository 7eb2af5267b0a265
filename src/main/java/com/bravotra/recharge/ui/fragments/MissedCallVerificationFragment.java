/*
 * Runs a missed-call phone verification. Call Now places a phone call and sets telephonyManager.
 * From then on, onStart registers a call-state listener and onStop removes it. Each time the phone
 * is reported idle, placeCall sends an initiateCall request through the app's request queue.
 * scheduleRetry posts a delayed message to RetryCallHandler, which calls placeCall again.
 * retryCount, the handler and the listener are shared by these classes and the request callbacks.
 */
package com.bravotra.recharge.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.ui.base.BaseFragment;

public final class MissedCallVerificationFragment extends BaseFragment {

    /**
     * The same tag is used for every initiateCall request queued by this fragment.
     */
    private static final String requestTag = "jobj_req";
    TelephonyManager telephonyManager = null;
    PhoneStateListener callStateListener = null;
    String phoneNumber = null;
    /**
     * This counter is incremented once per placeCall and checked by scheduleRetry to stop retries.
     */
    int retryCount = 0;
    /**
     * The handler is created with the fragment, so its messages run on the thread that constructed
     * it.
     */
    Handler retryHandler = new RetryCallHandler(this);

    private static MissedCallVerificationFragment newInstance(String phoneNumber) {
        MissedCallVerificationFragment fragment = new MissedCallVerificationFragment();
        fragment.phoneNumber = phoneNumber;
        return fragment;
    }

    @Override
    protected final void onConnectivityChanged(boolean isConnected) {
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_misscall_verification, container, false);
        Button callNowButton = (Button) rootView.findViewById(R.id.btnCallNow);
        callNowButton.setOnClickListener(new CallNowClickListener(this));
        return rootView;
    }

    final void placeCall() {
        // The count goes up before the request is built, so the first call leaves it at 1.
        retryCount++;
        InitiateCallRequest initiateCallRequest = new InitiateCallRequest(this, AppController.baseUrl + "initiateCall", new InitiateCallListener(this), new InitiateCallErrorListener(this));
        AppController.getInstance().addToRequestQueueWithTag(getActivity(), initiateCallRequest, requestTag);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Listens to call state only between onStart and onStop, once Call Now has set
        // telephonyManager. onStop removes the listener.
        if (telephonyManager != null) {
            callStateListener = new CallStateListener();
            // Android reports the current call state right after listen is called. If the phone is
            // already idle, placeCall runs as soon as the listener is registered.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (callStateListener != null) {
            // telephonyManager is non-null here, because callStateListener is only created when it
            // is set.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            callStateListener = null;
        }
    }

    final void scheduleRetry() {
        // Retries are queued only while retryCount is 9 or less. After the tenth placeCall the
        // count is 10, and no further retry is scheduled.
        if (retryCount <= 9) {
            // The message runs RetryCallHandler 10 seconds later, which calls placeCall and raises
            // the count again.
            retryHandler.sendEmptyMessageDelayed(1, 10000);
        }
    }

    private final class CallStateListener extends PhoneStateListener {

        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // Only the idle state triggers a request; the ringing and off-hook states are
                // ignored.
                case TelephonyManager.CALL_STATE_IDLE:
                    placeCall();
                    break;
                default:
                    break;
            }
        }
    }

}
