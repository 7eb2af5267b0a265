/*
 * Offers a bank (debit-card) payment path and tells the host, through PaymentListener2 with
 * PaymentMode.DC, what parameters to pay with. setCallback reports null straight away, so the host
 * starts with nothing to pay with. Only a tap on the atm view, routed through AtmClickListener to
 * payWithBank, reports a Params holding the merchant key and bankCode. A BankReadyCallback set
 * before onActivityCreated is told the fragment is ready. The PaymentListener and click methods
 * are empty.
 */
package com.bravotra.recharge.ui.fragments.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.payu.sdk.Params;
import com.payu.sdk.PayU.PaymentMode;
import com.payu.sdk.PaymentListener;

public final class AtmFragment extends BaseFragment implements OnClickListener, PaymentListener {
    PaymentListener2 callback;
    private BankReadyCallback listener;
    private View rootView;

    /**
     * Set to a fixed code in the constructor; if it is null, payWithBank reports null params
     * instead of building any.
     */
    String bankCode;

    private Button payButton;

    public static AtmFragment newInstance() {
        AtmFragment fragment = new AtmFragment();

        return fragment;
    }

    public AtmFragment() {
        bankCode = "PNDB";
    }

    /**
     * Runs on a tap of the atm view; a missing callback makes the tap do nothing.
     */
    void payWithBank() {
        if (bankCode == null) {
            if (callback != null) {
                callback.onPaymentParams(PaymentMode.DC, null);
            }
        } else {

            Params params = buildParams();

            if (callback != null) {
                callback.onPaymentParams(PaymentMode.DC, params);
            }
        }
    }


    /**
     * Params carries only the merchant key from AppController and the bank code; other payment
     * fields are left to the receiver.
     */
    private Params buildParams() {
        Params params = new Params();
        params.put("key", AppController.getInstance().payuMerchantKey);
        params.put("bankcode", bankCode);

        return params;
    }


    /**
     * The callback must be non-null, because it is called at once to report null params (nothing
     * chosen yet).
     */
    public void setCallback(PaymentListener2 callback) {
        this.callback = callback;

        callback.onPaymentParams(PaymentMode.DC, null);
    }

    public void setListener(BankReadyCallback callback) {
        this.listener = callback;
    }

    @Override
    protected void onConnectivityChanged(boolean connected) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only a listener set before this lifecycle step is notified; one set later never gets
        // onBanksReady.
        if (listener != null) {
            listener.onBanksReady();
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_atm,
                container, false);
        // The view is inflated fresh on each onCreateView, so the click listener is attached again
        // each time.
        rootView.findViewById(R.id.atm).setOnClickListener(new AtmClickListener(this));
        return rootView;
    }

    @Override
    public void onGetResponse(String result) {
    }

	@Override
	public void onPaymentOptionSelected(PaymentMode paymentOption) {
	}

}
