/*
 * Reads the server reply to a missed-call verification request and decides whether verification is
 * done or must be retried. The reply is JSON text whose result field picks the path. A result of 1
 * starts the next screen, stores the verified flag and user id, and finishes the current activity.
 * A result of 0 schedules a retry unless the error code is 105, and any JSON parse failure also
 * schedules a retry.
 */
package com.bravotra.recharge.ui.fragments;

import com.bravotra.recharge.app.Navigator;
import com.bravotra.recharge.model.UserProfile;
import com.bravotra.recharge.utils.UserPrefs;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class InitiateCallListener implements Response.Listener {

    final MissedCallVerificationFragment fragment;

    InitiateCallListener(MissedCallVerificationFragment fragment) {
        this.fragment = fragment;
    }

    private void parseInitiateCallResponse(String response) {
        try {
            System.out.println();
            System.out.println(" Initiate call response=====:::::" + response);
            JSONObject responseJSON = new JSONObject(response);
            UserProfile user = new UserProfile();
            // getInt and getString throw JSONException when a key is missing, so a reply without
            // result, message or error_code ends in the catch and retries.
            user.setResult(responseJSON.getInt("result"));
            user.setMessage(responseJSON.getString("message"));
            user.setErrorCode(responseJSON.getInt("error_code"));

            if (1 == user.getResult()) {
                // data is read as a string and parsed again, so it may arrive as a nested object
                // or as JSON text inside a string.
                JSONObject data =
                        new JSONObject(responseJSON.getString("data"));
                user.setMobile(data.getString("mobile"));
                user.setDeviceId(data.getString("deviceId"));
                user.setFirstName(data.getString("email"));
                user.setName(data.getString(
                        "name"));
                user.setBalance(data.getDouble(
                        "cash"));
                user.setId(data.getString(
                        "id"));
                // These steps run only after every data field above has parsed; a missing field
                // throws before anything is launched or stored.
                Navigator.launch(this.fragment.getActivity(),
                        (byte) 1);
                UserPrefs.setVerified(this.fragment.getActivity());
                UserPrefs.setUserId(this.fragment.getActivity(),
                        user.getId());
                this.fragment.getActivity().finish();
            } else if (0 == user.getResult()) {
                // Example: result 0 with code 105 does nothing, while result 0 with code 3
                // retries; a result other than 0 or 1 does nothing.
                if (105 != user.getErrorCode()) {
                    fragment.scheduleRetry();
                }
            }
        } catch (JSONException responseJSON) {
            responseJSON.printStackTrace();
            fragment.scheduleRetry();
        }
    }

    @Override
    public final void onResponse(Object response) {
        // Volley hands the body over as Object, and it must be the String that a StringRequest
        // delivers.
        this.parseInitiateCallResponse((String)response);
    }
}
