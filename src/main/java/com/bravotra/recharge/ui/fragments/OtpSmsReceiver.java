/*
 * Broadcast receiver that takes a four-digit code from an incoming SMS and fills the fragment's
 * four OTP boxes with it. It joins the bodies of all PDUs and accepts the message only if the
 * sender holds a fixed marker. It then stops the poll timer, saves the code in otpCode and writes
 * one digit per box. Finally it calls verifyOtp once, unless the missed-call button already shows
 * the calling-back label.
 */
package com.bravotra.recharge.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OtpSmsReceiver extends BroadcastReceiver {
    final OtpVerificationFragment fragment;

    OtpSmsReceiver(OtpVerificationFragment fragment) {
        this.fragment = fragment;
    }

    public final void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String messageBody = "";
        // Finds the first four consecutive digits anywhere in the body. For example, "Code 4821
        // valid" gives "4821".
        Pattern pattern = Pattern.compile("(|^)\\d{4}");
        try {
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                String msg_from = "";
                // After this loop, the sender of the last PDU and the joined body of all PDUs are kept.
                for (int i = 0; i < pdus.length; i++) {
                    SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    msg_from = message.getDisplayOriginatingAddress();
                    messageBody = messageBody + message.getDisplayMessageBody();
                }
                // The sender is upper-cased before the marker check, so its case does not matter.
                if (messageBody != null && msg_from.toUpperCase().indexOf("ONEPAY") != -1) {
                    Matcher matcher = pattern.matcher(messageBody);
                    if (matcher.find()) {
                        // An SMS that holds a code stops the poll timer.
                        if (fragment.pollTimer != null) {
                            fragment.pollTimer.cancel();
                        }
                        fragment.otpCode = matcher.group(0);
                        // Digits go in order into boxes one to four, so otpCode always holds
                        // exactly the four matched digits.
                        fragment.otpBox1.setText(fragment.otpCode.substring(0, 1));
                        fragment.otpBox2.setText(fragment.otpCode.substring(1, 2));
                        fragment.otpBox3.setText(fragment.otpCode.substring(2, 3));
                        fragment.otpBox4.setText(fragment.otpCode.substring(3, 4));
                        // otpFilled makes sure a second matching SMS does not start verification
                        // again.
                        if (!fragment.otpFilled && !fragment.missedCallButton.getText().toString().equalsIgnoreCase("CALLING BACK...")) {
                            fragment.otpFilled = true;
                            fragment.verifyOtp();
                        }

                    }
                }

            }
        } catch (Exception e) {
            // Any failure, such as a missing pdus extra or a bad PDU, is logged and the broadcast
            // is otherwise dropped.
            Log.e("SmsReceiver", "Exception smsReceiver" + e);

        }
    }
}
