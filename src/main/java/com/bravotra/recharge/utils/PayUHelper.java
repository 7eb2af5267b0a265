/*
 * Helpers around the PayU SDK and the voucher request. buildUserKey joins the merchant key from
 * AppController with the stored user id; fetchUserCards sends that key as var1 of a get_user_cards
 * call whose reply goes to a PaymentCallbackAdapter with no details, which reloads the bank codes.
 * fetchVouchersAndGoals posts the user id and parses the data of a result-1 reply into
 * AppState.voucherData. Both fetches return at once and finish asynchronously.
 */
package com.bravotra.recharge.utils;

import android.app.Activity;

import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.deserializer.VoucherCriteriaDeserializer;
import com.bravotra.recharge.model.JsonDataResponse;
import com.bravotra.recharge.model.VoucherList;
import com.google.gson.GsonBuilder;
import com.payu.sdk.GetResponseTask;
import com.payu.sdk.PayU;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * PayU user key and stored cards, and the voucher payload prefetch.
 */
public final class PayUHelper {

    /** The PayU "user_credentials": merchant key and user id joined by ':'. */
    public static String buildUserKey() {
        return AppController.getInstance().payuMerchantKey + ":" + UserPrefs.getUserId();
    }

    public static void init(Activity activity) {
        PayU.getInstance(activity);
    }

    /** Loads the user's stored cards into PayU.storedCards. */
    public static void fetchUserCards(Activity activity) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("var1", buildUserKey());
        try {
            // If building the params throws, no request is sent and the error is only printed.
            new GetResponseTask(new PaymentCallbackAdapter(null)).execute(PayU.getInstance(activity).getParams("get_user_cards", params));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /** Loads the vouchers and amount criteria into AppState.voucherData. */
    public static void fetchVouchersAndGoals(final Activity activity) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", UserPrefs.getUserId());
        GsonRequest<JsonDataResponse> request = new GsonRequest<JsonDataResponse>(activity, AppController.baseUrl + "getAllVouchersAndGoalsByUserId", JsonDataResponse.class, params, response -> {
            // A null response or any other result leaves the cached voucherData as it was,
            // possibly null.
            if (response != null && response.getResult() == 1)
                AppState.voucherData = new GsonBuilder().registerTypeAdapter(VoucherList.class, new VoucherCriteriaDeserializer(activity)).create().fromJson(response.getData(), VoucherList.class);
        }, new StackTraceErrorListener());
        // The request runs on the app's shared queue under the tag "vouchers".
        AppController.getInstance().addToRequestQueueWithTag(activity, request, "vouchers");
    }
}
