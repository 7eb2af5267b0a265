/*
 * Maps a one-byte navigation code to an activity and starts it in a fresh task, clearing any
 * activity above it. Codes 0, 1, 2, 5 and 6 each have their own screen; every other code, 4
 * included, falls through to IntroActivity. Extra data is attached according to the code and the
 * data's type before the start.
 */
package com.bravotra.recharge.app;

import android.app.Activity;
import android.content.Intent;

import com.bravotra.recharge.ui.activity.FreeMoneyActivity;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.IntroActivity;
import com.bravotra.recharge.ui.activity.SignupContactUsActivity;
import com.bravotra.recharge.ui.activity.VerificationActivity;
import com.bravotra.recharge.ui.activity.WebViewActivity;

/**
 * Starts the screen for a navigation code: 0 registration, 1 home, 2 web page (data Object[]{title, url, Boolean}), 4 entry screen of
 * an unverified user, 5 contact us before sign-up, 6 free money.
 */
public final class Navigator {
    private Navigator() {
    }

    public static void launch(Activity activity, byte code) {
        launchWithData(activity, code, null);
    }

    public static void launchWithData(Activity activity, byte code, Object data) {
        Class<?> target;
        switch (code) {
            case 0:
                target = VerificationActivity.class;
                break;
            case 1:
                target = HomeActivity.class;
                break;
            case 2:
                target = WebViewActivity.class;
                break;
            case 5:
                target = SignupContactUsActivity.class;
                break;
            case 6:
                target = FreeMoneyActivity.class;
                break;
            default:
                target = IntroActivity.class;
                break;
        }
        Intent intent = new Intent(activity, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Code 2 always casts data to Object[], so its caller must pass that array. Other codes
        // put a String or other Serializable under "NOTIFICATION_ORDER_HISTORY", checking String
        // first so it is stored as a string extra. Null or any other data adds no extra.
        if (code == 2) {
            intent.putExtra("WEBVIEW_DATA", (Object[]) data);
        } else if (data instanceof String) {
            intent.putExtra("NOTIFICATION_ORDER_HISTORY", (String) data);
        } else if (data instanceof java.io.Serializable) {
            intent.putExtra("NOTIFICATION_ORDER_HISTORY", (java.io.Serializable) data);
        }
        activity.startActivity(intent);
    }
}
