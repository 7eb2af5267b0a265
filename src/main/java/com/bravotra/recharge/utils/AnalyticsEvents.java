package com.bravotra.recharge.utils;

import com.bravotra.recharge.app.AppController;

/**
 * CleverTap events for sign-in, rating and profile changes. Nothing is sent while the CleverTap
 * instance is absent.
 */
public final class AnalyticsEvents {

    private static void push(String event) {
        if (AppController.getInstance() != null && AppController.getInstance().cleverTapApi != null)
            AppController.getInstance().cleverTapApi.event.push(event);
    }

    public static void trackVerificationSuccess() {
        push("Verification Success");
    }

    public static void trackVerificationFailure() {
        push("Verification Failure");
    }

    public static void trackRegistrationFailed() {
        push("Registration Failed");
    }

    public static void updateUserProfile() {
        push("Profile Update");
    }

    public static void trackAppRated() {
        push("App Rated");
    }
}
