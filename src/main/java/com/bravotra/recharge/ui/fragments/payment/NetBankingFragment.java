/*
 * Lets the user choose a bank for PayU net banking, either from four quick-pick radios or from a
 * dialog listing PayU.availableBanks. The choice is reported to paymentCallback in NB mode. Each
 * selection ends in dispatchPaymentMode, which sends params holding the merchant key and bank
 * code, or null when no usable bank is chosen. onViewCreated wires the views and refetches payment
 * details when the cache is stale. It also requests bank status when none is cached; onGetResponse
 * then rebuilds the dialog adapter. The radios, adapter and selectedBankCode are package-visible
 * so that BankSelectListener can reset and set them.
 */
package com.bravotra.recharge.ui.fragments.payment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.devspark.robototextview.widget.RobotoTextView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.adapter.BankListAdapter;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.utils.PayUHelper;
import com.bravotra.recharge.utils.PayUPaymentDetails;
import com.payu.sdk.GetResponseTask;
import com.payu.sdk.Params;
import com.payu.sdk.PayU;
import com.payu.sdk.PaymentListener;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

public final class NetBankingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PaymentListener {
    private RobotoTextView errorText;
    private Button bankSpinner;
    private PayUPaymentDetails bankListLoader;
    /**
     * Receives NB params from dispatchPaymentMode and BankSelectListener; setCallback sends it
     * null params at once.
     */
    BaseFragment.PaymentListener2 paymentCallback;
    RadioButton hdfcRadio;
    RadioButton iciciRadio;
    RadioButton sbiRadio;
    RadioButton yesRadio;
    private BankReadyCallback bankListener;
    /**
     * Rebuilt by onClick and onGetResponse; BankSelectListener reads the picked item from it by
     * dialog position.
     */
    BankListAdapter bankAdapter;
    /**
     * Empty until a radio or dialog pick sets it; a blank code is reported as no selection.
     */
    String selectedBankCode = "";

    public static NetBankingFragment newInstance() {
        return new NetBankingFragment();
    }

    @Override
    protected final void onConnectivityChanged(boolean connected) {
    }

    /**
     * Gives paymentCallback null params when the code is null or blank, or when PayU lists the
     * bank's status as 0. Otherwise it gives params from buildParams. The error text is hidden
     * only when params are built, so after a down bank it stays until a working bank is picked.
     */
    final void dispatchPaymentMode() {
        Params params = null;
        if (this.selectedBankCode == null) {
            if (this.paymentCallback != null) {
                this.paymentCallback.onPaymentParams(PayU.PaymentMode.NB, null);
                return;
            }
            return;
        }
        // Example: a status entry of 0 for the chosen code shows the error and leaves params null.
        // A missing entry, or any other value, goes on to build params.
        if (PayU.netBankingStatus != null && PayU.netBankingStatus.get(this.selectedBankCode) != null && PayU.netBankingStatus.get(this.selectedBankCode).intValue() == 0) {
            this.errorText.setText("Oops! bank services seems to be down. We recommend you pay using any other means of payment.");
            this.errorText.setVisibility(View.VISIBLE);
        } else if (!(this.selectedBankCode == null || TextUtils.isEmpty(this.selectedBankCode.trim()))) {
            params = buildParams();
            this.errorText.setVisibility(View.GONE);
        }
        if (this.paymentCallback != null) {
            this.paymentCallback.onPaymentParams(PayU.PaymentMode.NB, params);
        }
    }

    private Params buildParams() {
        Params params = new Params();
        params.put("key", AppController.getInstance().payuMerchantKey);
        params.put("bankcode", this.selectedBankCode);
        return params;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Fires only if setBankListener was called before the activity was created.
        if (this.bankListener != null) {
            this.bankListener.onBanksReady();
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Unchecking is ignored, so only the newly checked button drives the update. Clearing the
        // other three re-enters this method with isChecked false, which returns at once and keeps a single
        // radio selected.
        if (isChecked) {
            // Any radio pick relabels the dialog button, so a bank chosen earlier from the dialog
            // no longer appears picked.
            this.bankSpinner.setText("OTHER BANKS");
            switch (compoundButton.getId()) {
                case R.id.radio_icici:
                    this.sbiRadio.setChecked(false);
                    this.hdfcRadio.setChecked(false);
                    this.yesRadio.setChecked(false);
                    this.selectedBankCode = PayUPaymentDetails.iciciCode;
                    break;
                case R.id.radio_hdfc:
                    this.sbiRadio.setChecked(false);
                    this.iciciRadio.setChecked(false);
                    this.yesRadio.setChecked(false);
                    this.selectedBankCode = PayUPaymentDetails.hdfcCode;
                    break;
                case R.id.radio_sbi:
                    this.iciciRadio.setChecked(false);
                    this.hdfcRadio.setChecked(false);
                    this.yesRadio.setChecked(false);
                    this.selectedBankCode = PayUPaymentDetails.sbiCode;
                    break;
                case R.id.radio_yes:
                    this.sbiRadio.setChecked(false);
                    this.iciciRadio.setChecked(false);
                    this.hdfcRadio.setChecked(false);
                    this.selectedBankCode = PayUPaymentDetails.axisCode;
                    break;
            }
            dispatchPaymentMode();
        }
    }

    @Override
    public final void onClick(View view) {
        // Until PayU.availableBanks is loaded, taps do nothing. The tapped view is the bank
        // button, whose label BankSelectListener overwrites.
        if (PayU.availableBanks != null) {
            Button button = (Button) view;
            this.bankAdapter = new BankListAdapter(getActivity(), PayU.availableBanks);
            new AlertDialog.Builder(getActivity()).setAdapter(this.bankAdapter, new BankSelectListener(this, button)).setTitle("Select Bank").create().show();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Builds the payment-details loader around this fragment and loads the bank codes up
        // front.
        this.bankListLoader = new PayUPaymentDetails(this);
        PayUPaymentDetails.loadBankCodes();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_net_banking, viewGroup, false);
    }

    @Override
    public final void onGetResponse(String response) {
        // Bank codes are reloaded only when PayU.availableBanks exists, but the adapter is rebuilt
        // from it either way.
        if (PayU.availableBanks != null) {
            PayUPaymentDetails.loadBankCodes();
        }
        this.bankAdapter = new BankListAdapter(getActivity(), PayU.availableBanks);
    }

    @Override
    public final void onPaymentOptionSelected(PayU.PaymentMode paymentMode) {
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.hdfcRadio = (RadioButton) view.findViewById(R.id.radio_hdfc);
        this.hdfcRadio.setOnCheckedChangeListener(this);
        this.sbiRadio = (RadioButton) view.findViewById(R.id.radio_sbi);
        this.sbiRadio.setOnCheckedChangeListener(this);
        this.iciciRadio = (RadioButton) view.findViewById(R.id.radio_icici);
        this.iciciRadio.setOnCheckedChangeListener(this);
        this.yesRadio = (RadioButton) view.findViewById(R.id.radio_yes);
        this.yesRadio.setOnCheckedChangeListener(this);
        this.bankSpinner = (Button) view.findViewById(R.id.netBankingSpinner);
        this.bankSpinner.setOnClickListener(this);
        this.errorText = (RobotoTextView) view.findViewById(R.id.netBankingErrorText);
        // Bank list is refetched only when the cached data is at least 15 minutes old
        if ((System.currentTimeMillis() - PayU.dataFetchedAt) / 60000 < 15) {
            System.out.println("Don't fetch banks");
        } else {
            // Example: data fetched 14 minutes 59 seconds ago divides down to 14, so no fetch is
            // made. From 15 whole minutes on, this branch fetches with PayUHelper.buildUserKey.
            this.bankListLoader.fetchPaymentDetails(getActivity(), PayUHelper.buildUserKey());
        }
        // While PayU.netBankingStatus is null, each view creation sends a vas_for_mobile_sdk
        // request with three "default" vars. Its reply comes back to onGetResponse.
        if (PayU.netBankingStatus == null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("var1", "default");
            hashMap.put("var2", "default");
            hashMap.put("var3", "default");
            try {
                new GetResponseTask(this).execute(new List[]{PayU.getInstance(getActivity()).getParams("vas_for_mobile_sdk", hashMap)});
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * paymentListener must be non-null, since it is called at once with NB and null params.
     */
    public final void setCallback(BaseFragment.PaymentListener2 paymentListener) {
        this.paymentCallback = paymentListener;
        this.paymentCallback.onPaymentParams(PayU.PaymentMode.NB, null);
    }

    public final void setBankListener(BankReadyCallback bankReadyCallback) {
        this.bankListener = bankReadyCallback;
    }
}
