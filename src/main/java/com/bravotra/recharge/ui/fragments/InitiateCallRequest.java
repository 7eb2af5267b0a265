/*
 * POST string request for missed-call verification whose form body is the fragment's shared params
 * map, filled at send time with the phone number and Android ID.
 */
package com.bravotra.recharge.ui.fragments;

import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bravotra.recharge.utils.AppUtils;

final class InitiateCallRequest extends StringRequest {

    final MissedCallVerificationFragment fragment;

    InitiateCallRequest(MissedCallVerificationFragment fragment,
                        String url,
                        Response.Listener initiateCallListener,
                        Response.ErrorListener initiateCallErrorListener) {
        super(Method.POST,
                url,
                initiateCallListener,
                initiateCallErrorListener);
        this.fragment = fragment;
    }

    @Override
    protected final Map<String, String> getParams() {
        // The fragment's own map is changed and returned, so entries already in it are sent too,
        // and these two keys are overwritten on every call.
        fragment.params.put("mobile",
                fragment.phoneNumber);
        fragment.params.put("deviceId",
                AppUtils.getAndroidId(fragment.getActivity()));
        return fragment.params;
    }
}
