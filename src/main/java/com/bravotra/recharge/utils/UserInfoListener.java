/*
 * Volley listener that copies each field of the returned user into UserPrefs.
 */
package com.bravotra.recharge.utils;

import android.content.Context;

import com.android.volley.Response.Listener;
import com.bravotra.recharge.model.UserResponse;

/**
 * Stores the profile returned by getProfileByUserId. Only result 1 with data is stored.
 */
final class UserInfoListener implements Listener<UserResponse> {
	private final Context context;

	UserInfoListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onResponse(UserResponse response) {
		// A failed or empty response changes nothing, so the earlier profile stays stored.
		if (response != null && response.getResult() == 1 && response.getUser() != null) {
			UserResponse.UserData user = response.getUser();
			UserPrefs.setName(context, user.getName());
			UserPrefs.setEmail(context, user.getEmail());
			UserPrefs.setMobile(context, user.getMobile());
			UserPrefs.setCash(context, user.getCash());
			UserPrefs.setReferralCode(context, user.getReferralCode());
			UserPrefs.setGender(context, user.getGender());
			// These last three setters take no Context, unlike the six above.
			UserPrefs.setNewUser(user.getNewUser());
			UserPrefs.setRedDot(user.getRedDot());
			UserPrefs.setDeveloperOption(user.isTester());
		}
	}
}
