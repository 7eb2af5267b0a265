/*
 * Handles the server reply to a profile update. A result of 1 copies the fragment's user name and
 * first name into the shown fields, shows the new gender label and leaves edit mode. It then saves
 * gender, mobile, email, name and cash to user preferences and logs an analytics event. Any other
 * result shows the failure message.
 */
package com.bravotra.recharge.ui.fragments;

import com.bravotra.recharge.R;
import com.bravotra.recharge.model.BaseResponse;
import com.bravotra.recharge.utils.AnalyticsEvents;
import com.bravotra.recharge.utils.UserPrefs;

import com.android.volley.Response;

final class ProfileUpdateListener implements Response.Listener {

    /**
     * Display text for the chosen gender, shown as given; the value saved to preferences is the
     * fragment's gender field.
     */
    private final String updatedText;

    final ProfileFragment fragment;

    ProfileUpdateListener(ProfileFragment fragment,
                          String updatedText) {
        this.fragment = fragment;
        this.updatedText = updatedText;
    }

    private void handleUpdateProfileResponse(BaseResponse baseResponse) {
        if (baseResponse.getResult() == 1) {
            fragment.showToast(fragment.getString(R.string
                    .myprofile_update_profile_success));
            fragment.mNameTextView.setText(fragment.user.getName());
            fragment.mEmailTextView.setText(fragment.user.getFirstName());
            fragment.mGenderTextView.setText(updatedText);
            fragment.exitEditMode();
            UserPrefs.setGender(fragment.getActivity(),
                    fragment.gender);
            UserPrefs.setMobile(fragment.getActivity(),
                    fragment.user.getMobile());
            UserPrefs.setEmail(fragment.getActivity(),
                    fragment.user.getFirstName());
            UserPrefs.setName(fragment.getActivity(),
                    fragment.user.getName());
            UserPrefs.setCash(fragment.getActivity(),
                    fragment.user.getBalanceValue());
            AnalyticsEvents.updateUserProfile();
        } else {
            fragment.showToast(fragment.getString(R.string
                    .myprofile_update_profile_failed));
        }

    }

    @Override
    public final void onResponse(Object baseResponse) {
        // The request must deliver a BaseResponse; any other type fails the cast.
        this.handleUpdateProfileResponse((BaseResponse)baseResponse);
    }
}
