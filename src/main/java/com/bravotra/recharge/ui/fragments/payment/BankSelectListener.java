/*
 * Handles a tap in the bank dialog that NetBankingFragment.onClick builds. It unchecks the
 * fragment's four quick-pick radios, puts the picked bank's title on the button that opened the
 * dialog, and stores the bank's code in the fragment. It then either reports net banking with null
 * params or lets the fragment dispatch the choice. The dialog is dismissed afterwards, even when
 * reading the item's JSON fails.
 */
package com.bravotra.recharge.ui.fragments.payment;

import android.content.DialogInterface;
import android.widget.Button;

import com.payu.sdk.PayU;

import org.json.JSONException;
import org.json.JSONObject;

final class BankSelectListener implements DialogInterface.OnClickListener {
    final NetBankingFragment fragment;
    private final Button button;

    BankSelectListener(NetBankingFragment source, Button button) {
        this.fragment = source;
        this.button = button;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            this.fragment.sbiRadio.setChecked(false);
            this.fragment.iciciRadio.setChecked(false);
            this.fragment.yesRadio.setChecked(false);
            this.fragment.hdfcRadio.setChecked(false);
            // The position i indexes bankAdapter, which is the adapter onClick handed to this
            // dialog.
            this.button.setText(((JSONObject) this.fragment.bankAdapter.getItem(i)).getString("title"));
            this.fragment.selectedBankCode = ((JSONObject) this.fragment.bankAdapter.getItem(i)).getString("code");
            System.out.println("BANK AFTER SELECTION----" + this.fragment.selectedBankCode);
            // A "default" code skips dispatchPaymentMode and its bank-status check, reporting NB
            // with no params.
            if (this.fragment.selectedBankCode.contentEquals("default")) {
                if (this.fragment.paymentCallback != null) {
                    this.fragment.paymentCallback.onPaymentParams(PayU.PaymentMode.NB, null);
                }
            } else {
                this.fragment.dispatchPaymentMode();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialogInterface.dismiss();
    }
}
