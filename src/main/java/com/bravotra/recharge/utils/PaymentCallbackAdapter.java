package com.bravotra.recharge.utils;

import com.payu.sdk.PayU;
import com.payu.sdk.PaymentListener;

/**
 * Default PayU listener of PayUPaymentDetails: once the payment details arrive, the bank codes are
 * read from them.
 */
final class PaymentCallbackAdapter implements PaymentListener {
    final PayUPaymentDetails details;

    PaymentCallbackAdapter(PayUPaymentDetails details) {
        this.details = details;
    }

    @Override
    public final void onGetResponse(String response) {
        PayUPaymentDetails.loadBankCodes();
    }

    @Override
    public final void onPaymentOptionSelected(PayU.PaymentMode paymentMode) {
    }
}
