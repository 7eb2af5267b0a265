/*
 * Reacts to the PayU Money option being checked. It sets paymentModeType to 5 and reports
 * PAYU_MONEY with new parameters from createPaymentParams. PaymentResponseListener later sends
 * mode 5 on to the PayU page. Unchecking does nothing here.
 */
package com.bravotra.recharge.ui.fragments;

import android.widget.CompoundButton;

import com.payu.sdk.Params;
import com.payu.sdk.PayU;

// this is for listening to PayU money
final class PayUMoneyCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final PaymentSummaryFragment paymentFragment;

    PayUMoneyCheckedListener(PaymentSummaryFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            new Params();
            paymentFragment.paymentModeType = 5;
            paymentFragment.onPaymentModeSelected(PayU.PaymentMode.PAYU_MONEY,
                    PaymentSummaryFragment.createPaymentParams());
        }
    }
}
