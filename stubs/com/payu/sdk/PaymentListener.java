// Stand-in for the PayU payment-gateway SDK: callback of a GetResponseTask.
package com.payu.sdk;

public interface PaymentListener {
	void onGetResponse(String response);

	void onPaymentOptionSelected(PayU.PaymentMode paymentMode);
}
