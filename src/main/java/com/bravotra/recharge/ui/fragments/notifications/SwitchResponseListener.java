/*
 * Handles the server reply to a notification switch request. On result 1 with an attached fragment
 * it stores the requested state in the UserPrefs.USER_INFO preferences, reads the state back to
 * choose a toast and an analytics label, updates the user profile and invalidates the options
 * menu. A result of 0 shows the server's own message instead.
 */
package com.bravotra.recharge.ui.fragments.notifications;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.bravotra.recharge.R;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.AnalyticsLabel;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.model.BaseResponse;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.utils.AnalyticsEvents;
import com.bravotra.recharge.utils.UserPrefs;

final class SwitchResponseListener implements Response.Listener<BaseResponse> {

    final NotificationsFragment fragment;

    /**
     * The state to store on success: the fragment's flipped value, 1 for on and 0 for off.
     */
    private final int switchState;

    SwitchResponseListener(NotificationsFragment fragment, int switchState) {
        this.fragment = fragment;
        this.switchState = switchState;
    }

    @Override
    public void onResponse(BaseResponse response) {
        // Success needs a non-null reply, result 1 and an attached fragment; result 0 shows the
        // server message, and any other reply, null included, shows the generic failure text only
        // when the fragment is attached.
        if (response != null && response.getResult() == 1 && fragment.getActivity() != null) {
            Context activity = fragment.getActivity();
            SharedPreferences.Editor editor = activity.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit();
            editor.putInt("notificationSwitchState", switchState);
            editor.commit();
            ProductSelection productSelection = null;

            // Branches on the value UserPrefs returns; a value other than 1 or 0 gives neither
            // toast nor analytics event.
            int notificationState = UserPrefs.getNotificationSwitchState(fragment.getActivity());
            if (notificationState == 1) {
                fragment.showToast("Notification switched ON");
                productSelection = new ProductSelection(AnalyticsEvent.OnOrOff, AnalyticsLabel.On);

            } else if (notificationState == 0) {
                fragment.showToast("Notification switched OFF");
                productSelection = new ProductSelection(AnalyticsEvent.OnOrOff, AnalyticsLabel.Off);
            }
            if (productSelection != null) {
                GaTracker.getInstance().sendEvent(fragment.getActivity(), productSelection);
            }
            AnalyticsEvents.updateUserProfile();
            // Invalidating makes the fragment's onPrepareOptionsMenu run again, so the switch icon
            // follows the stored state.
            fragment.getActivity().invalidateOptionsMenu();
        } else if (response != null && response.getResult() == 0) {
            fragment.showToast(response.getMessage());
        } else if (fragment.getActivity() != null) {
            fragment.showToast(fragment.getString(R.string.api_failed));
        }

    }

}
