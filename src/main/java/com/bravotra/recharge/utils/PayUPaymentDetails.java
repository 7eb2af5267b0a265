/*
 * Looks up PayU bank codes for ICICI, HDFC, SBI and Axis and starts PayU's payment-details
 * request. The bank codes are static fields filled lazily by scanning PayU.availableBanks and
 * matching each title. Once a code is found it is kept for the life of the process and shared by
 * all instances. fetchPaymentDetails builds the request parameters through a PayU instance and
 * runs them on a GetResponseTask. The result goes to the listener given to the constructor, or to
 * a PaymentCallbackAdapter when that listener was null.
 */
package com.bravotra.recharge.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.payu.sdk.GetResponseTask;
import com.payu.sdk.PayU;
import com.payu.sdk.PaymentListener;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public final class PayUPaymentDetails {

    /**
     * A null value means no matching bank has been found yet.
     */
    public static String sbiCode = null;
    public static String hdfcCode = null;
    public static String iciciCode = null;
    public static String axisCode = null;

    private PaymentListener listener = null;

    public PayUPaymentDetails(PaymentListener listener) {
        this.listener = listener;
        if (this.listener == null) {
            this.listener = new PaymentCallbackAdapter(this);
        }
    }

    public static void loadBankCodes() {
        // The scan is skipped only when all four codes are already known; otherwise it walks every
        // entry again until the missing ones are found.
        if (iciciCode==null || hdfcCode==null || sbiCode==null || axisCode==null) {
            if (PayU.availableBanks!=null) {
                for (int i = 0; i < PayU.availableBanks.length(); i++) {
                    try {
                        String bankName = ((JSONObject) PayU.availableBanks.get(i)).getString("code");
                        // Both the title and the search names are lowercased, so matching is a
                        // case-insensitive substring test. The null guards keep the first bank
                        // whose title matches.
                        String accountName = ((JSONObject) PayU.availableBanks.get(i)).getString("title").toLowerCase();
                        if (iciciCode==null && accountName.contains("ICICI".toLowerCase())) {
                            System.out.println(">>>>>>ICICI>>> " + bankName + "<<<<<<<" + accountName);
                            iciciCode = bankName;
                        }
                        if (hdfcCode==null && accountName.contains("HDFC".toLowerCase())) {
                            System.out.println(">>>>>>HDFC >>>>> " + bankName + "<<<<<<<" + accountName);
                            hdfcCode = bankName;
                        }
                        if (sbiCode==null && accountName.contains("State Bank of India".toLowerCase())) {
                            System.out.println(">>>>>> SBI>>>>>>>" + bankName + "<<<<<<<" + accountName);
                            sbiCode = bankName;
                        }
                        if (axisCode==null && accountName.contains("AXIS Bank".toLowerCase())) {
                            System.out.println(">>>>>>AXIS>>>>>>>" + bankName + "<<<<<<<" + accountName);
                            axisCode = bankName;
                        }

                        // Stops early once all four codes are set.
                        if (iciciCode!=null && hdfcCode!=null && sbiCode!=null && axisCode!=null) {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static String getIciciCode() {
        // A reload is tried only when PayU.storedCards is non-null, even though the scan reads
        // PayU.availableBanks.
        if (iciciCode == null && PayU.storedCards != null) {
            loadBankCodes();
        }
        return iciciCode;
    }

    private static String getHdfcCode() {
        if (hdfcCode == null && PayU.storedCards != null) {
            loadBankCodes();
        }
        return hdfcCode;
    }

    private static String getSbiCode() {
        if (sbiCode == null && PayU.storedCards != null) {
            loadBankCodes();
        }
        return sbiCode;
    }

    public final void fetchPaymentDetails(Context context, String mobile) {
        HashMap<String, String> params = new HashMap<String, String>();
        // var1 identifies the user; "default" when none is given
        if (TextUtils.isEmpty(mobile))
            params.put("var1", "default");
        else
            params.put("var1", mobile);
        try {
            // The context is cast to FragmentActivity, so any other kind of context throws
            // ClassCastException here.
            PayU payu = PayU.getInstance((FragmentActivity) context);
            List<NameValuePair> nameValuePairs = payu.getParams("payment_related_details_for_mobile_sdk",
                    params);
            GetResponseTask task = new GetResponseTask(listener);
            task.execute(nameValuePairs);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

}
