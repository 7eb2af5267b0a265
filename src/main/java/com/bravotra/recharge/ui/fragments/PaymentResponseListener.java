/*
 * Handles the server's reply to a recharge order placed from PaymentSummaryFragment. On success it
 * copies the transaction and payment details onto the fragment's order and reports a Pay event, a
 * checkout option and a purchase to analytics. It then either shows the transaction status screen
 * (mode 4) or fills the PayU parameter map and launches PayU. A result of 0 shows the server's
 * message instead. Every reply ends by hiding the progress dialog and recomputing the payable
 * amount.
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.utils.PayUHelper;
import com.bravotra.recharge.utils.UserPrefs;

final class PaymentResponseListener implements Response.Listener {
    private final PaymentSummaryFragment paymentFragment;

    PaymentResponseListener(PaymentSummaryFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }

    @Override
    public void onResponse(Object response) {

        RechargeOrder rechargeResponse = (RechargeOrder) response;
        paymentFragment.hideProgressDialog();
        // Success needs both result 1 and a transaction; a result of 1 without a transaction falls
        // through every branch, and the reply only hides the dialog and recomputes the amount.
        if (rechargeResponse != null && rechargeResponse.getResult() == 1
                && rechargeResponse.getTransaction() != null) {
            paymentFragment.order.setTransaction(rechargeResponse
                    .getTransaction());
            paymentFragment.order.setPromoCode(paymentFragment.order.getPromoCode());
            paymentFragment.order.setOperatorCode(paymentFragment.order.getOperatorCode());
            // The current paymentModeType is stored on the order, so it must already be set by the
            // mode listeners before the order is sent.
            paymentFragment.order.setPaymentMode(paymentFragment.paymentModeType);
            paymentFragment.order.setDiscount(paymentFragment.payableAmount);
            paymentFragment.order.setFee(paymentFragment.discount);

            Product builder = new Product();
            // The product id joins three order fields with dashes: subscriber "S1", reference 12
            // and name "Plan" give "S1-12-Plan".
            builder.setId(paymentFragment.order.getSubscriber() + "-"
                    + paymentFragment.order.getReferenceId() + "-"
                    + paymentFragment.order.getDisplayName());
            builder.setPrice((double) paymentFragment.order.getAmount());
            builder.setCategory(paymentFragment.order.getServiceType() + "");

            ProductAction productBuilder = new ProductAction("purchase");

            productBuilder.setTransactionId(paymentFragment.order.getTransaction()
                    .getTransactionId());
            productBuilder.setTransactionAffiliation(paymentFragment.getPaymentModeLabel());
            // The revenue reads the order's discount field, which was just set from payableAmount.
            productBuilder.setTransactionRevenue((double) paymentFragment.order.getDiscount());
            productBuilder.setTransactionTax(0.0);
            productBuilder.setTransactionShipping(0.0);
            productBuilder.setTransactionCouponCode(paymentFragment.order.getPromoCode());

            ProductSelection pselection = new ProductSelection(
                    AnalyticsEvent.Pay,
                    paymentFragment.order.getServiceType(),
                    paymentFragment.order.getAmount());
            GaTracker.getInstance().sendEvent(paymentFragment.getActivity(),
                    pselection);
            GaTracker.getInstance().sendCheckoutOption(
                    paymentFragment.getActivity(), builder, "Payment Summary",
                    paymentFragment.getPaymentModeLabel());
            GaTracker.getInstance().sendPurchase(paymentFragment.getActivity(),
                    builder, productBuilder, "Payment Summary");
            // Mode 4 finishes inside the app: the returned token is saved as the access token, and
            // the status fragment goes onto the home back stack. Modes 1, 2, 3, 5 and 6 go to
            // PayU. Any other mode does nothing after the analytics events.
            if (paymentFragment.paymentModeType == 4) {
                UserPrefs.setAccessToken(paymentFragment.getActivity(), rechargeResponse.getTransaction().getToken());
                paymentFragment
                        .addFragmentToBackStack(
                                RechargeResponseFragment.newInstance(paymentFragment.order),
                                paymentFragment.getActivity(),
                                paymentFragment.getString(R.string.transaction_status),
                                R.id.container_home);
            } else if (paymentFragment.paymentModeType == 2
                    || paymentFragment.paymentModeType == 1
                    || paymentFragment.paymentModeType == 5
                    || paymentFragment.paymentModeType == 6
                    || paymentFragment.paymentModeType == 3) {
                // these payment modes continue on the PayU page
                paymentFragment.payuParams.put("txnid",
                        paymentFragment.order.getTransaction()
                                .getTransactionId());
                paymentFragment.payuParams.put("productinfo",
                        "test");
                paymentFragment.payuParams.put("user_credentials",
                        PayUHelper.buildUserKey());
                // Failure and success return URLs are built on the same base URL as the app's API
                // calls.
                paymentFragment.payuParams.put("furl",
                        AppController.baseUrl + "payUFailure");
                paymentFragment.payuParams.put("surl",
                        AppController.baseUrl + "payUSuccess");
                // The amount is the order's discount field (the payable amount set above) turned
                // into a string, so 149 becomes "149".
                paymentFragment.payuParams.put("amount",
                        paymentFragment.order.getDiscount() + "");
                paymentFragment.launchPayU(paymentFragment.paymentMode,
                        paymentFragment.payuParams);
            }
        } else if (rechargeResponse != null && rechargeResponse.getResult() == 0) {
            // Only a result of 0 shows the server's message. A null reply or any other result
            // gives the user no message.
            paymentFragment.showToast(rechargeResponse.getMessage());
        }
        paymentFragment.hideProgressDialog();
        // Runs after every reply, so the shown amount is recomputed whether or not the payment
        // went ahead.
        paymentFragment.updateAmountPayable();
    }
}
