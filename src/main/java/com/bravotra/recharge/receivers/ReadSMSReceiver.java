package com.bravotra.recharge.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.bravotra.recharge.ui.activity.VerificationActivity;

public class ReadSMSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras(); //---get the SMS message passed in--- 
		try {
			if (bundle != null) {
				// The bodies of all PDUs are joined and kept as OTP_CODE. A missing "pdus" entry or a
				// bad PDU ends in the catch, and no activity starts.
				Object[] pdusObj = (Object[]) bundle.get("pdus");
				String smsBody = "";
				for (int i = 0; i < pdusObj.length; i++) {
					SmsMessage currentMessage = SmsMessage
							.createFromPdu((byte[]) pdusObj[i]);
					smsBody += currentMessage.getDisplayMessageBody();
				}
				Intent in = new Intent();
				in.setClass(context, VerificationActivity.class);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				in.putExtra("OTP_CODE", smsBody);
				context.startActivity(in);
			}
		} catch (Exception e) {
			Log.e("SmsReceiver", "Exception smsReceiver" + e);
		}

	}

}
