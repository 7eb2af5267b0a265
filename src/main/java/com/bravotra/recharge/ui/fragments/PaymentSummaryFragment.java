/*
 * Shows the review-and-pay screen for a recharge or bill order. It fills in the service type,
 * number and amounts from a RechargeOrder, lets the user apply wallet cash and a promo discount,
 * and lets the user pick a payment method by swapping child fragments (saved cards, cards, net
 * banking, ATM) into their containers. Child fragments report back through onPaymentModeSelected,
 * onCardDetected and onBanksReady, which enable or disable the pay button and keep the PayU params
 * and mode. Pressing pay posts the order to initiateRecharge. launchPayU starts the PayU activity,
 * whose result comes back in onActivityResult under request code 100 and opens the status
 * fragment. The amount fields (discount, originalAmount, payableAmount) and paymentModeType are
 * shared state that several methods read and rewrite, and onCreate must restore order before
 * onCreateView reads it.
 */
package com.bravotra.recharge.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.BaseResponse;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.ui.fragments.payment.AtmFragment;
import com.bravotra.recharge.ui.fragments.payment.BankReadyCallback;
import com.bravotra.recharge.ui.fragments.payment.CardFragment;
import com.bravotra.recharge.ui.fragments.payment.NetBankingFragment;
import com.bravotra.recharge.ui.fragments.payment.StoredCardFragment;
import com.bravotra.recharge.ui.view.PromoCodeLayout;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.CardType;
import com.bravotra.recharge.utils.CardUtils;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.PayUHelper;
import com.bravotra.recharge.utils.UserPrefs;
import com.payu.sdk.Params;
import com.payu.sdk.PayU;
import com.payu.sdk.Payment;
import com.payu.sdk.ProcessPaymentActivity;
import com.payu.sdk.exceptions.HashException;
import com.payu.sdk.exceptions.MissingParameterException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class PaymentSummaryFragment extends BaseFragment implements View.OnClickListener, BaseFragment.PaymentListener2, BankReadyCallback {
    LinearLayout atmContainer;
    View atmDivider;
    TextView atmLabel;
    /**
     * Promo discount in rupees, stored by applyDiscount and zeroed by resetDiscount. It is
     * subtracted in updateAmounts, applyDiscount and updateAmountPayable.
     */
    int discount;
    /**
     * Card number last reported by a child fragment through onCardDetected. isCardNumberValid
     * reads it when pay is pressed.
     */
    String cardNumber;
    CardType cardType;
    boolean cardValid;
    LinearLayout creditCardContainer;
    View creditCardsDivider;
    private TextView creditCardsLabel;
    TextView debitCardsLabel;
    private TextView chooseLabel;
    private View rootView;
    LinearLayout netBankingContainer;
    View netBankingDivider;
    TextView netBankingLabel;
    private RelativeLayout payUMoneyLayout;
    private View payUMoneyDivider;
    private CheckBox payUMoneyCheckBox;
    LinearLayout savedCardsContainer;
    TextView savedCardsLabel;
    View savedCardsDivider;
    private TextView mobileTypeText;
    private TextView payWalletAmountText;
    private TextView amountPaidText;
    private TextView rechargeAmountText;
    private TextView walletCashText;
    private TextView mobileNumberText;
    private Button payButton;
    private CheckBox walletCheckBox;
    ScrollView paymentScrollView;
    View payDivider;
    private PromoCodeLayout promoCodeLayout;
    /**
     * Copy of the order amount taken in onCreateView. It is the base from which
     * updateAmountPayable subtracts wallet cash and discount.
     */
    private int originalAmount = 0;
    /**
     * Child payment fragment last shown. onClick reuses it when the same kind of method is picked
     * again and creates a new one when another kind is picked.
     */
    private Fragment paymentFragment = null;
    /**
     * Stays null until a child fragment reports usable params. While it is null, updateAmounts
     * leaves the pay button disabled for a non-zero payable.
     */
    Params payuParams;
    PayU.PaymentMode paymentMode;
    private NetworkImageView operatorIcon;
    /**
     * Set by newInstance and set again from the arguments bundle in onCreate.
     */
    RechargeOrder order;
    private RelativeLayout topLayout;
    // 1 debit card, 2 saved card, 3 net banking, 4 wallet cash, 5 PayU money, 6 ATM
    int paymentModeType = 4;
    /**
     * Tag under which the recharge request is queued on the controller's request queue.
     */
    private String requestTag = "jobj_req";
    /**
     * Last payable figure computed by updateAmounts or updateAmountPayable. resetPayable zeroes
     * it.
     */
    int payableAmount;

    /**
     * The order is also kept in the arguments bundle, so a fragment that the system recreates
     * gets it back in onCreate.
     */
    public static PaymentSummaryFragment newInstance(RechargeOrder order) {
        PaymentSummaryFragment frag = new PaymentSummaryFragment();
        frag.order = order;
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Shows or hides the five wallet views as one group, so a wallet balance of zero or less
     * leaves no wallet row on screen. Only a positive balance is written into the wallet amount
     * text.
     */
    private void updateWalletCash(final int pWallet) {
        if (pWallet <= 0) {
            ((TextView) rootView.findViewById(R.id.textView_ps_wallet_cash_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.payment_wallet_amount)).setVisibility(View.GONE);
            ((CheckBox) rootView.findViewById(R.id.payment_wallet_checkbox)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.textView_ps_wallet_cash)).setVisibility(View.GONE);
            rootView.findViewById(R.id.view3).setVisibility(View.GONE);
        } else {
            ((TextView) rootView.findViewById(R.id.textView_ps_wallet_cash_label)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.payment_wallet_amount)).setVisibility(View.VISIBLE);
            ((CheckBox) rootView.findViewById(R.id.payment_wallet_checkbox)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textView_ps_wallet_cash)).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.view3).setVisibility(View.VISIBLE);
            payWalletAmountText.setText(String.format(getString(R.string.ps_wallet_cash_amount), pWallet));
        }
    }

    /**
     * Padding is set to zero first and then to the gap, so repeated calls do not add up. Example:
     * a bottom gap of 300 and an amount-paid top of 500 give 200 px of bottom padding. Calling
     * with (0, 0) clears the padding when a method is collapsed.
     */
    private void setScrollPadding(int bottomDiv, int amountPaidTop) {
        ((RelativeLayout) payDivider.getParent()).setPadding(0, 0, 0, 0);
        ((RelativeLayout) payDivider.getParent()).setPadding(0, 0, 0, (amountPaidTop) - (bottomDiv));
    }

    @Override
    protected final void onConnectivityChanged(boolean connected) {
    }

    /**
     * Reads straight from the order, so the value does not include the discount or wallet cash.
     */
    public final int getAmount() {
        return order.getAmount();
    }

    /**
     * Service types 1 and 3 get the mobile label, 2 the customer id, 4 the landline and 5 and 6
     * the consumer number. Any other type leaves the label empty.
     */
    private void setMobileLabel(TextView mobileLabel) {
        String label = "";
        switch (order.getServiceType()) {
            case 1:
            case 3:
                label = getString(R.string.ps_mobileNumber);
                break;
            case 2:
                label = getString(R.string.ps_customerid);
                break;
            case 4:
                label = getString(R.string.ps_landline_number);
                break;
            case 5:
            case 6:
                label = getString(R.string.ps_consumer_number);
                break;
        }
        mobileLabel.setText(label);
    }

    /**
     * When wallet is checked, the payable passed in is used as is and pWallet is shown as the
     * deduction. When wallet is unchecked, payable is recomputed as amount minus discount, floored
     * at zero. A zero result hides every payment method and shows the proceed message. Otherwise
     * the method labels are shown and saved cards are loaded if PayU holds any.
     */
    void updateAmounts(boolean isChecked, int payable, int pWallet) {
        if (isChecked) {
            walletCashText.setVisibility(View.VISIBLE);
            amountPaidText.setText("Rs " + payable);
            // If the wallet share is smaller than the discount, the deduction row shows zero.
            // Example: wallet 10 and discount 20 show "-Rs  0".
            if (pWallet - discount < 0) {
                walletCashText.setText("-Rs  0");
            } else {
                walletCashText.setText("-Rs " + pWallet);
            }
        } else {
            // Example: amount 100 with discount 150 gives payable 0, while discount 30 gives 70.
            if (discount > order.getAmount()) {
                payable = 0;
            } else {
                payable = order.getAmount() - discount;
            }
            walletCashText.setVisibility(View.GONE);
            amountPaidText.setText("Rs " + payable);
        }
        // Stored before the layout switch so that other methods see the figure just shown.
        payableAmount = payable;
        if (payable == 0) {
            payButton.setText(getString(R.string._proceed));
            payButton.setEnabled(true);
            // The mode is forced to wallet cash only when some wallet cash pays (pWallet is the
            // share after any discount). Otherwise paymentModeType keeps its last value.
            if (pWallet <= 0) {
                ((TextView) ((RelativeLayout) rootView.findViewById(R.id.payment_wallet_text)).getChildAt(0)).setText(" Great! You’ve got Acme money to pay for this transaction. Just proceed, your recharge is a click away!");
            } else {
                paymentModeType = 4;
                ((TextView) ((RelativeLayout) rootView.findViewById(R.id.payment_wallet_text)).getChildAt(0)).setText("Great! You’ve got Acme money to pay for this transaction. Just proceed, your recharge is a click away!");
            }
            ((RelativeLayout) rootView.findViewById(R.id.payment_wallet_text)).setVisibility(View.VISIBLE);
            savedCardsLabel.setVisibility(View.GONE);
            creditCardsLabel.setVisibility(View.GONE);
            debitCardsLabel.setVisibility(View.GONE);
            netBankingLabel.setVisibility(View.GONE);
            atmLabel.setVisibility(View.GONE);
            chooseLabel.setVisibility(View.GONE);
            savedCardsDivider.setVisibility(View.GONE);
            savedCardsContainer.setVisibility(View.GONE);
            creditCardsDivider.setVisibility(View.GONE);
            creditCardContainer.setVisibility(View.GONE);
            netBankingDivider.setVisibility(View.GONE);
            netBankingContainer.setVisibility(View.GONE);
            atmDivider.setVisibility(View.GONE);
            atmContainer.setVisibility(View.GONE);
            payDivider.setVisibility(View.GONE);
        } else {
            // A non-zero payable needs a chosen method. If params already came from a child
            // fragment, the button keeps its current state.
            if (payuParams == null) {
                payButton.setEnabled(false);
            }
            payButton.setText(getString(R.string._pay));
            ((RelativeLayout) rootView.findViewById(R.id.payment_wallet_text)).setVisibility(View.GONE);
            // The saved-cards section appears only when PayU holds at least one stored card. This
            // fragment is handed in as both the payment listener and the callback, so it hears
            // about selections and bank readiness.
            if (PayU.storedCards != null && PayU.storedCards.length() > 0) {
                savedCardsLabel.setVisibility(View.VISIBLE);
                savedCardsDivider.setVisibility(View.VISIBLE);
                StoredCardFragment fragment = StoredCardFragment.newInstance();
                ((StoredCardFragment) fragment).setPaymentListener(PaymentSummaryFragment.this);
                ((StoredCardFragment) fragment).setCallback(PaymentSummaryFragment.this);
                replaceFragment(fragment, PaymentSummaryFragment.this.getActivity(), R.id.container_saved_cards);
            }
            debitCardsLabel.setVisibility(View.VISIBLE);
            netBankingLabel.setVisibility(View.VISIBLE);
            atmLabel.setVisibility(View.VISIBLE);
            chooseLabel.setVisibility(View.VISIBLE);
            creditCardsDivider.setVisibility(View.VISIBLE);
            netBankingDivider.setVisibility(View.VISIBLE);
            atmDivider.setVisibility(View.VISIBLE);
            payDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For service types 1 and 3, billing type 0 shows prepaid and 1 shows postpaid. Any other
     * billing or service type leaves the text empty. Postpaid and service type 4 also relabel the
     * amount row as a bill amount.
     */
    private void bindServiceType() {
        String operatorId = "";
        if (order.getServiceType() == 3 || order.getServiceType() == 1) {
            if (order.getBillingType() == 0) {
                operatorId = "Prepaid";
            } else if (order.getBillingType() == 1) {
                ((TextView) rootView.findViewById(R.id.textView_ps_recharge_amount_label)).setText("BILL AMOUNT ");
                operatorId = "Postpaid";
            }
        } else if (order.getServiceType() == 2) {
            operatorId = "DTH";
        } else if (order.getServiceType() == 4) {
            ((TextView) rootView.findViewById(R.id.textView_ps_recharge_amount_label)).setText("BILL AMOUNT ");
            operatorId = "Broadband";
        } else if (order.getServiceType() == 6) {
            operatorId = "GAS";
        } else if (order.getServiceType() == 5) {
            operatorId = "Electricity";
        }
        mobileTypeText.setText(operatorId.toUpperCase());
    }

    /**
     * Mobile services (types 1 and 3) get a "+91 " prefix. Type 4 is prefixed with the circle name
     * with no space added. Other types show the display name alone.
     */
    private void bindMobileNumber() {
        String circle = "";
        if (order.getServiceType() == 1 || order.getServiceType() == 3) {
            circle = "+91 ";
        } else if (order.getServiceType() == 4) {
            circle = order.getCircleName();
        }
        mobileNumberText.setText(circle + order.getDisplayName());
    }

    /**
     * The dropOut event is pushed only when the controller and its cleverTapApi both exist. The
     * activity's back handling then runs either way.
     */
    final void navigateBack() {
        if (AppController.getInstance() != null && AppController.getInstance().cleverTapApi != null) {
            AppController.getInstance().cleverTapApi.event.push("dropOut");
        }
        getActivity().onBackPressed();
    }

    /**
     * Type 1 and any unlisted value fall through to "credit cards". Type 2 maps to "saved card".
     */
    final String getPaymentModeLabel() {
        String modeType = "credit cards";
        switch (paymentModeType) {
            case 4:
                modeType = "wallet cash";
                break;
            case 5:
                modeType = "payu money";
                break;
            case 2:
                modeType = "saved card";
                break;
            case 3:
                modeType = "net banking";
                break;
            case 6:
                modeType = "ATM";
                break;
        }
        return modeType;
    }

    /**
     * Height of the scroll content minus the visible height left above the pay button. Example:
     * content 1500, view 900 and button 100 give 1500 - 800 = 700.
     */
    private int getBottomGap() {
        return (paymentScrollView.getChildAt(0).getHeight()) - (getView().getHeight() - payButton.getHeight());
    }

    /**
     * Top of the amount-paid row relative to its parent, which is compared with the bottom gap in
     * scrollToAmountPaid.
     */
    private int getAmountPaidTop() {
        return rootView.findViewById(R.id.payment_layout_amount_paid).getTop();
    }

    /**
     * The number must have at least four characters before its type is detected. An INVALID type,
     * or a shorter number, returns false. A detected type also overwrites the cardType field
     * before the formatted number is checked. cardNumber must be non-null here, and onCardDetected
     * sets it together with cardType.
     */
    private boolean isCardNumberValid() {
        boolean isValid = false;
        String strippedNumber = this.cardNumber;

        if (strippedNumber.length() >= 4) {

            CardType cardType = CardUtils.detectCardType(strippedNumber);
            if (!cardType.equals(CardType.INVALID)) {
                this.cardType = cardType;
                strippedNumber = CardUtils.formatCardNumber(strippedNumber, cardType);
                isValid = CardUtils.isValidCardNumber(strippedNumber);
            }

        }
        return isValid;
    }


    /**
     * Padding is added only when the amount-paid row sits lower than the bottom gap, so the scroll
     * can bring that row up. The scroll itself is posted to run 200 ms later on the view's thread.
     */
    private void scrollToAmountPaid() {
        int bottomGap, amountPaidTop;
        bottomGap = getBottomGap();
        amountPaidTop = getAmountPaidTop();
        if (amountPaidTop > bottomGap) {
            setScrollPadding(bottomGap, amountPaidTop);
        }
        paymentScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                paymentScrollView.smoothScrollTo(0, amountPaidTop);
            }
        }, 200);
    }

    /**
     * Needs order.getTransaction() to be non-null, because the transaction id goes into the
     * payment. The failure and success URLs sit under baseUrl. Request code 100 is the one
     * onActivityResult checks. If a MissingParameterException or HashException is thrown, the
     * trace is printed and no activity is started, so the user stays on this screen.
     */
    protected final void launchPayU(PayU.PaymentMode mode, Params params) {
        try {
            Payment.Builder paymentBuilder = new Payment().new Builder();
            paymentBuilder.set("mode", String.valueOf(mode));
            paymentBuilder.set("txnid", order.getTransaction().getTransactionId());
            paymentBuilder.set("productinfo", "test");
            paymentBuilder.set("user_credentials", PayUHelper.buildUserKey());
            paymentBuilder.set("furl", AppController.baseUrl + "payUFailure");
            paymentBuilder.set("surl", AppController.baseUrl + "payUSuccess");
            paymentBuilder.set("amount", String.valueOf(order.getDiscount()));
            Payment payment = paymentBuilder.create();
            String data = PayU.getInstance(getActivity()).createPayment(payment, params);
            Intent intent = new Intent(getActivity(), ProcessPaymentActivity.class);
            intent.putExtra("postData", data);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 100);
        } catch (MissingParameterException e) {
            e.printStackTrace();
        } catch (HashException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only service type 1 sends the number as "mobile". Every other type, including 3, sends it as
     * "accountNumber".
     */
    private void putMobileOrAccountParam() {
        if (order.getServiceType() == 1) {
            params.put("mobile", order.getDisplayName());
        } else {
            params.put("accountNumber", order.getDisplayName());
        }
    }

    /**
     * Builds the same request fields as the pay button path in onClick and posts them to
     * initiateRecharge. A progress dialog shows before the fields are put.
     */
    private void submitRecharge() {

        showProgressDialog(getActivity());

        params.put("userId", UserPrefs.getUserId());

        putMobileOrAccountParam();

        // The order's recharge number is sent as "operator", and the operator name, when present,
        // is sent as "circle".
        params.put("operator", order.getRechargeNumber());
        if (order.getOperatorName() != null) {
            params.put("circle", order.getOperatorName());
        }

        params.put("isBsnlSplRecharge", order.getServiceFee() + "");
        params.put("amount", order.getAmount() + "");
        // A saved card (type 2) is sent as mode "1", the same value as a new card. Other types go
        // out as their own number, for example ATM as "6".
        params.put("paymentMode", paymentModeType == 2 ? "1" : paymentModeType + "");
        params.put("numberType", order.getBillingType() + "");
        params.put("rechargeType", order.getServiceType() + "");

        if (!TextUtils.isEmpty(order.getPromoCode()))
            params.put("promocode", order.getPromoCode());

        params.put("deviceId", AppUtils.getAndroidId(getActivity()));

        // Only service type 4 sends the STD code (the circle name) and the CR number.
        if(order.getServiceType() == 4) {
            params.put("stdCode", order.getCircleName());
            params.put("crNumber", order.getCrNumber());
        }

        // For auto-renew orders, the payment options are joined into a comma list. Arrays.toString
        // gives "[a, b]", and removing the brackets leaves "a, b".
        if (order.isAutoRenew()) {
            String pos = Arrays.toString(order.getPaymentOptions().toArray(new String[order.getPaymentOptions().size()])).replace("[", "");
            params.put("vouchers", pos.replace("]", ""));
        }

        if(walletCheckBox.isChecked())
            params.put("useWalletCash", "1");
        else
            params.put("useWalletCash", "0");

        // The response is parsed as a RechargeOrder. Success and error go to separate listener
        // objects that hold this fragment.
        GsonRequest rechargeRequest = new GsonRequest(getActivity(), AppController.baseUrl + "initiateRecharge", RechargeOrder.class, params, new PaymentResponseListener(this), new PaymentErrorListener(this));
        AppController.getInstance().addToRequestQueueWithTag(getActivity(), rechargeRequest, requestTag);
    }

    /**
     * The transaction id ends with the current time in milliseconds, so calls made in different
     * milliseconds get different ids. The key is read from the controller each time.
     */
    static Params createPaymentParams() {
        Params params = new Params();
        params.put("key", AppController.getInstance().payuMerchantKey);
        params.put("txnid", "0nf7" + System.currentTimeMillis());
        params.put("productinfo", "product");
        params.put("furl", AppController.baseUrl + "payUFailure");
        params.put("surl", AppController.baseUrl + "payUSuccess");
        return params;
    }

    /**
     * Sends the transaction id, user id and device id to deleteTransaction under its own tag. The
     * reply and any error go to the listener objects passed in.
     */
    private void deleteTransaction() {
        showProgressDialog(getActivity());
        Map<String, String> params = new HashMap();
        params.put("transactionId", order.getTransaction().getTransactionId());
        params.put("userId", UserPrefs.getUserId());
        params.put("deviceId", AppUtils.getAndroidId(getActivity()));
        GsonRequest changeNumberRequest = new GsonRequest(getActivity(), AppController.baseUrl + "deleteTransaction", BaseResponse.class, params, new CancelResponseListener(this), new NoopErrorListener(this));
        AppController.getInstance().addToRequestQueueWithTag(getActivity(), changeNumberRequest, "deleteTransaction");
    }

    /**
     * Back on this screen: an order that already has a transaction is cancelled on the server
     * (only an unpaid one is), then the screen is left.
     */
    final void cancelPayment() {
        // Each time it is called it ends by leaving the screen, whether or not a delete was sent.
        if (order.getTransaction() != null)
            deleteTransaction();
        navigateBack();
    }

    /**
     * Reads the wallet balance again on every call and refreshes the wallet rows. It then caps the
     * wallet share at amount minus discount. Example: original 100 and discount 20. Wallet 50
     * checked gives share 50 and payable 30. Wallet 120 checked gives share 80 and payable 0.
     * Unchecked gives share 0 and payable 80.
     */
    final int updateAmountPayable() {
        int payable;
        int pWallet = UserPrefs.getCash(getActivity());

        if (pWallet <= 0) {
            ((TextView) rootView.findViewById(R.id.textView_ps_wallet_cash_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.payment_wallet_amount)).setVisibility(View.GONE);
            ((CheckBox) rootView.findViewById(R.id.payment_wallet_checkbox)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.textView_ps_wallet_cash)).setVisibility(View.GONE);
            rootView.findViewById(R.id.view3).setVisibility(View.GONE);
        } else {
            ((TextView) rootView.findViewById(R.id.textView_ps_wallet_cash_label)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.payment_wallet_amount)).setVisibility(View.VISIBLE);
            ((CheckBox) rootView.findViewById(R.id.payment_wallet_checkbox)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textView_ps_wallet_cash)).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.view3).setVisibility(View.VISIBLE);
            payWalletAmountText.setText(String.format(getString(R.string.ps_wallet_cash_amount), pWallet));
        }
        if (pWallet > 0 && walletCheckBox.isChecked()) {
            if ((originalAmount - discount) <= pWallet) {
                pWallet = originalAmount - discount;
            }
        } else {
            pWallet = 0;
        }
        // Math.max keeps the payable from going below zero when the discount exceeds what is left.
        payable = Math.max(0, originalAmount - pWallet - discount);
        if (walletCheckBox.isChecked()) {
            walletCashText.setVisibility(View.VISIBLE);
            walletCashText.setText("-Rs " + pWallet);
        } else {
            walletCashText.setVisibility(View.GONE);
        }
        amountPaidText.setText("Rs " + payable);
        payableAmount = payable;
        return payable;
    }

    /**
     * Static, so code that holds a fragment reference can zero the field directly.
     */
    static void resetPayable(PaymentSummaryFragment payment) {
        payment.payableAmount = 0;
    }

    static void resetDiscount(PaymentSummaryFragment payment) {
        payment.discount = 0;
    }

    /**
     * A negative discount is still stored, but it skips the analytics event and the first
     * recompute. times carries the wallet share passed to updateAmounts. A discount larger than
     * the amount is cut down to the amount when wallet is checked. updateAmountPayable runs last
     * and rewrites the payable text from originalAmount. Any exception is caught and dropped,
     * leaving whatever was set before it.
     */
    public final void applyDiscount(int pDiscount, String promo) {
        try {
            discount = pDiscount;

            if (discount >= 0) {

                ProductSelection selection = new ProductSelection(AnalyticsEvent.PromocodeSucessfullyApplied, order.getServiceType(), discount);

                GaTracker.getInstance().sendEvent(getActivity(), selection);

                int times = 0;
                int payable = 0;
                int pWallet = UserPrefs.getCash(getActivity());
                int amount = order.getAmount();
                // Both branches need wallet checked and a positive balance. Otherwise only amount
                // minus discount counts, and it stays 0 when the discount reaches the amount.
                if (walletCheckBox.isChecked() && pWallet > 0) {
                    if (discount > amount) {
                        payable = 0;
                        discount = amount;
                    } else {
                        // Example: amount 100, discount 20. Wallet 50 gives payable 30 with 50
                        // shown as deducted. Wallet 80 or 100 gives 80 deducted and payable 0.
                        if (pWallet > 0 && pWallet < (amount - discount)) {
                            payable = (amount - discount) - pWallet;
                            times = (int) pWallet;
                        } else if (pWallet >= (amount - discount)) {
                            times = (int) (amount - discount);
                            payable = 0;
                        }
                    }
                } else if (amount > discount) {
                    payable = amount - discount;
                }
                updateAmounts(walletCheckBox.isChecked(), payable, times);
            }
            // A non-empty code is stored on the order, so both request builders send it as
            // promocode.
            if (!TextUtils.isEmpty(promo)) {
                order.setPromoCode(promo);
            } else {
                // A cleared code (edit) leaves the order too, so it is not sent with it.
                order.setPromoCode(null);
            }
            updateAmountPayable();
        } catch (Exception e) {
        }
    }

    /**
     * Null params mean the user deselected a method. The button is then disabled and the stored
     * params and mode are cleared together, so payuParams and paymentMode are always null or set
     * at the same time.
     */
    @Override
    public final void onPaymentModeSelected(PayU.PaymentMode mode, Params params) {
        if (params != null) {
            payButton.setEnabled(true);
            payuParams = params;
            paymentMode = mode;
        } else {
            payButton.setEnabled(false);
            payuParams = null;
            paymentMode = null;
        }
    }

    @Override
    public final void onCardDetected(String cardNumber, CardType cardType, boolean exception) {
        // A true exception flag enables the pay button and false disables it. The card number and
        // type are stored in both cases.
        if (!exception) {
            payButton.setEnabled(false);
        } else {
            payButton.setEnabled(true);
        }
        this.cardNumber = cardNumber;
        this.cardType = cardType;
    }

    @Override
    public final void onBanksReady() {
        // A pay screen that the system restored and its activity then replaced has no view left
        // when the saved-cards fragment it started reports in.
        if (getView() != null) {
            scrollToAmountPaid();
        }
    }

    /**
     * promoCodeLayout is assigned in onCreateView, so this hand-off relies on the view already
     * being created.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        promoCodeLayout.setFragment(PaymentSummaryFragment.this);
    }

    /**
     * Only request code 100, the one launchPayU uses, is handled. RESULT_OK with data disables the
     * code on the order and opens the status screen. RESULT_CANCELED also opens the status screen
     * but enables the code. Any other result code does nothing.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        String result;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                result = data.getStringExtra("result");
                order.setCodeEnabled(false);
                addFragmentToBackStack(RechargeResponseFragment.newInstance(order), getActivity(), getString(R.string.transaction_status), R.id.container_home);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = "";

                // Starts as a "cancelled" event. Unless the returned text contains "ARRAY" (in any
                // case), it is replaced by a "fail" event before being sent.
                ProductSelection selection = new ProductSelection("payment mode", "cancelled", "payment failure for " + getPaymentModeLabel());

                if (data != null) {
                    result = data.getStringExtra("result");
                }
                if (!TextUtils.isEmpty(result) && result.toUpperCase().contains("ARRAY")) {
                    order.setCodeEnabled(true);
                } else {
                    selection = new ProductSelection("payment mode", "fail", "payment failure for " + getPaymentModeLabel());
                    order.setCodeEnabled(true);
                }
                addFragmentToBackStack(RechargeResponseFragment.newInstance(order), getActivity(), getString(R.string.transaction_status), R.id.container_home);

                GaTracker.getInstance().sendEvent(getActivity(), selection);
            }
        }
    }

    /**
     * Each method label toggles its section. The first tap sets paymentModeType, shows the
     * section, marks the label selected and loads the matching child fragment. A second tap
     * collapses the section, clears the scroll padding and reports null params, so pay is
     * disabled. It then returns before the scroll at the end. paymentModeType is set even on the
     * collapsing tap.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {

            case R.id.textView_ps_saved_cards_label:
                paymentModeType = 2;
                if (!savedCardsLabel.isSelected()) {
                    payDivider.setVisibility(View.VISIBLE);
                    creditCardsDivider.setVisibility(View.GONE);
                    creditCardContainer.setVisibility(View.GONE);
                    netBankingContainer.setVisibility(View.GONE);
                    atmContainer.setVisibility(View.GONE);
                    savedCardsContainer.setVisibility(View.VISIBLE);
                    savedCardsLabel.setSelected(true);
                    debitCardsLabel.setSelected(false);
                    netBankingLabel.setSelected(false);
                    atmLabel.setSelected(false);
                    netBankingDivider.setVisibility(View.VISIBLE);
                    // The existing child is reused only if it is already a StoredCardFragment.
                    // This fragment is set as its listener again each time, in case the fragment
                    // was new.
                    if (paymentFragment == null || !(paymentFragment instanceof StoredCardFragment)) {
                        paymentFragment = StoredCardFragment.newInstance();
                    }
                    ((StoredCardFragment) paymentFragment).setPaymentListener(PaymentSummaryFragment.this);
                    ((StoredCardFragment) paymentFragment).setCallback(PaymentSummaryFragment.this);
                    replaceFragment(paymentFragment, PaymentSummaryFragment.this.getActivity(), R.id.container_saved_cards);
                } else {
                    savedCardsContainer.setVisibility(View.GONE);
                    savedCardsLabel.setSelected(false);
                    creditCardsDivider.setVisibility(View.VISIBLE);
                    setScrollPadding(0, 0);
                    onPaymentModeSelected(PayU.PaymentMode.STORED_CARDS, null);
                    return;
                }
                break;
            case R.id.textView_ps_debit_cards_label:
                paymentModeType = 1;
                if (!debitCardsLabel.isSelected()) {
                    creditCardsDivider.setVisibility(View.VISIBLE);
                    payDivider.setVisibility(View.VISIBLE);
                    netBankingDivider.setVisibility(View.GONE);
                    creditCardContainer.setVisibility(View.VISIBLE);
                    netBankingContainer.setVisibility(View.GONE);
                    atmContainer.setVisibility(View.GONE);
                    savedCardsContainer.setVisibility(View.GONE);
                    savedCardsLabel.setSelected(false);
                    debitCardsLabel.setSelected(true);
                    netBankingLabel.setSelected(false);
                    atmLabel.setSelected(false);
                    // Same reuse rule for the card fragment. Debit and credit cards share one card
                    // fragment and one container.
                    if (paymentFragment == null || !(paymentFragment instanceof CardFragment)) {
                        paymentFragment = CardFragment.newInstance();
                    }
                    ((CardFragment) paymentFragment).setCallback(PaymentSummaryFragment.this);
                    ((CardFragment) paymentFragment).setListener(PaymentSummaryFragment.this);
                    replaceFragment(paymentFragment, PaymentSummaryFragment.this.getActivity(), R.id.container_credit_card);
                } else {
                    creditCardContainer.setVisibility(View.GONE);
                    debitCardsLabel.setSelected(false);
                    netBankingDivider.setVisibility(View.VISIBLE);
                    setScrollPadding(0, 0);
                    onPaymentModeSelected(PayU.PaymentMode.CC, null);
                    return;
                }
                break;
            case R.id.textView_ps_net_banking_label:
                paymentModeType = 3;
                if (!netBankingLabel.isSelected()) {
                    creditCardsDivider.setVisibility(View.VISIBLE);

                    netBankingDivider.setVisibility(View.VISIBLE);
                    payDivider.setVisibility(View.GONE);
                    creditCardContainer.setVisibility(View.GONE);
                    netBankingContainer.setVisibility(View.VISIBLE);
                    savedCardsContainer.setVisibility(View.GONE);
                    atmContainer.setVisibility(View.GONE);
                    savedCardsLabel.setSelected(false);
                    debitCardsLabel.setSelected(false);
                    atmLabel.setSelected(false);
                    netBankingLabel.setSelected(true);
                    // Net banking hides the pay divider, unlike the card sections.
                    if (paymentFragment == null || !(paymentFragment instanceof NetBankingFragment)) {
                        paymentFragment = NetBankingFragment.newInstance();
                    }
                    ((NetBankingFragment) paymentFragment).setCallback(PaymentSummaryFragment.this);
                    ((NetBankingFragment) paymentFragment).setBankListener(PaymentSummaryFragment.this);
                    replaceFragment(paymentFragment, PaymentSummaryFragment.this.getActivity(), R.id.container_netbanking);
                } else {
                    netBankingContainer.setVisibility(View.GONE);
                    netBankingLabel.setSelected(false);
                    payDivider.setVisibility(View.VISIBLE);
                    setScrollPadding(0, 0);
                    onPaymentModeSelected(PayU.PaymentMode.NB, null);
                    return;
                }
                break;
            case R.id.textView_ps_atm_label:
                paymentModeType = 6;
                if (!atmLabel.isSelected()) {
                    creditCardsDivider.setVisibility(View.VISIBLE);

                    netBankingDivider.setVisibility(View.VISIBLE);
                    payDivider.setVisibility(View.GONE);
                    creditCardContainer.setVisibility(View.GONE);
                    atmContainer.setVisibility(View.VISIBLE);
                    netBankingContainer.setVisibility(View.GONE);
                    savedCardsContainer.setVisibility(View.GONE);
                    savedCardsLabel.setSelected(false);
                    debitCardsLabel.setSelected(false);
                    netBankingLabel.setSelected(false);
                    atmLabel.setSelected(true);
                    // The ATM section follows the net banking pattern, but its collapse reports
                    // mode DC.
                    if (paymentFragment == null || !(paymentFragment instanceof AtmFragment)) {
                        paymentFragment = AtmFragment.newInstance();
                    }
                    ((AtmFragment) paymentFragment).setCallback(PaymentSummaryFragment.this);
                    ((AtmFragment) paymentFragment).setListener(PaymentSummaryFragment.this);
                    replaceFragment(paymentFragment, PaymentSummaryFragment.this.getActivity(), R.id.container_atm);
                } else {
                    atmContainer.setVisibility(View.GONE);
                    atmLabel.setSelected(false);
                    payDivider.setVisibility(View.VISIBLE);
                    setScrollPadding(0, 0);
                    onPaymentModeSelected(PayU.PaymentMode.DC, null);
                    return;
                }
                break;
            case R.id.btnPay:

                // The full number check runs only for the two Maestro types. For other card types
                // the enabled state set by onCardDetected decides whether pay can be pressed.
                if (cardType == CardType.MAESTROCARD || cardType == CardType.SBIMAESTROCARD) {
                    if (!isCardNumberValid()) {
                        Toast.makeText(getActivity(), "Please enter correct number", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // Refreshes the wallet rows and payableAmount just before the request is built.
                updateAmountPayable();

                // With no network, the user only sees a toast and nothing is queued. The keyboard
                // is hidden in both cases.
                if (AppUtils.isNetworkAvailable(getActivity())) {

                    showProgressDialog(getActivity());

                    params.put("userId", UserPrefs.getUserId());

                    putMobileOrAccountParam();

                    params.put("operator", order.getRechargeNumber());
                    if (order.getOperatorName() != null) {
                        params.put("circle", order.getOperatorName());
                    }

                    params.put("isBsnlSplRecharge", order.getServiceFee() + "");
                    params.put("amount", order.getAmount() + "");
                    // Same mode mapping as in submitRecharge: saved card 2 is sent as "1".
                    params.put("paymentMode", paymentModeType == 2 ? "1" : paymentModeType + "");
                    params.put("numberType", order.getBillingType() + "");
                    params.put("rechargeType", order.getServiceType() + "");

                    if(!TextUtils.isEmpty(order.getPromoCode()))
                        params.put("promocode", order.getPromoCode());

                    params.put("deviceId", AppUtils.getAndroidId(getActivity()));

                    if(order.getServiceType() == 4) {
                        params.put("stdCode", order.getCircleName());
                        params.put("crNumber", order.getCrNumber());
                    }

                    if (order.isAutoRenew()) {
                        String pos = Arrays.toString(order.getPaymentOptions().toArray(new String[order.getPaymentOptions().size()])).replace("[", "");
                        params.put("vouchers", pos.replace("]", ""));
                    }

                    if(walletCheckBox.isChecked())
                        params.put("useWalletCash", "1");
                    else
                        params.put("useWalletCash", "0");

                    GsonRequest rechargeRequest = new GsonRequest(getActivity(), AppController.baseUrl + "initiateRecharge", RechargeOrder.class, params, new PaymentResponseListener(this), new PaymentErrorListener(this));
                    AppController.getInstance().addToRequestQueueWithTag(getActivity(), rechargeRequest, requestTag);
                } else {
                    showToast(getString(R.string.network_not_found));
                }
                hideKeyboard();

                break;
        }

        // Scrolls after opening saved cards or debit cards. For net banking it scrolls only when
        // the label is now selected, which is true after an opening tap. The ATM label and the pay
        // button never scroll here.
        if ((v.getId() == R.id.textView_ps_saved_cards_label || v.getId() == R.id.textView_ps_debit_cards_label || (v.getId() == R.id.textView_ps_net_banking_label && v.isSelected())))
            scrollToAmountPaid();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the order back from the arguments, which also works when the system recreates the
        // fragment. Every later lifecycle method relies on order being non-null.
        order = (RechargeOrder) getArguments().getSerializable("order");
        GaTracker.getInstance().sendScreenView(getActivity(), AnalyticsScreen.ReviewAndPayPage.screenName);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every view field is bound here. Methods that touch views, such as updateAmounts and
        // updateAmountPayable, must run after this.
        rootView = inflater.inflate(R.layout.fragment_payment_summary, container, false);

        promoCodeLayout = (PromoCodeLayout) rootView.findViewById(R.id.promo_container);
        mobileNumberText = (TextView) rootView.findViewById(R.id.textView_ps_mobile_number);
        rechargeAmountText = (TextView) rootView.findViewById(R.id.textView_ps_recharge_amount);
        walletCashText = (TextView) rootView.findViewById(R.id.textView_ps_wallet_cash);
        amountPaidText = (TextView) rootView.findViewById(R.id.textView_ps_amount_paid);
        payWalletAmountText = (TextView) rootView.findViewById(R.id.payment_wallet_amount);
        mobileTypeText = (TextView) rootView.findViewById(R.id.txt_mobile_type);

        walletCheckBox = (CheckBox) rootView.findViewById(R.id.payment_wallet_checkbox);

        savedCardsLabel = (TextView) rootView.findViewById(R.id.textView_ps_saved_cards_label);
        creditCardsLabel = (TextView) rootView.findViewById(R.id.textView_ps_credit_cards_label);
        debitCardsLabel = (TextView) rootView.findViewById(R.id.textView_ps_debit_cards_label);
        netBankingLabel = (TextView) rootView.findViewById(R.id.textView_ps_net_banking_label);
        atmLabel = (TextView) rootView.findViewById(R.id.textView_ps_atm_label);
        chooseLabel = (TextView) rootView.findViewById(R.id.textView_ps_choose_payment_label);

        savedCardsDivider = rootView.findViewById(R.id.view6);
        savedCardsContainer = (LinearLayout) rootView.findViewById(R.id.container_saved_cards);
        creditCardsDivider = rootView.findViewById(R.id.view7);
        creditCardContainer = (LinearLayout) rootView.findViewById(R.id.container_credit_card);
        netBankingDivider = rootView.findViewById(R.id.view9);
        netBankingContainer = (LinearLayout) rootView.findViewById(R.id.container_netbanking);
        atmDivider = rootView.findViewById(R.id.view13);
        atmContainer = (LinearLayout) rootView.findViewById(R.id.container_atm);
        payDivider = rootView.findViewById(R.id.view10);

        payUMoneyLayout = (RelativeLayout) rootView.findViewById(R.id.lytPayUMoney);
        payUMoneyDivider = rootView.findViewById(R.id.view12);

        payUMoneyCheckBox = (CheckBox) rootView.findViewById(R.id.chkPayUMoney);
        // The PayU money checkbox gets a listener object that holds this fragment.
        payUMoneyCheckBox.setOnCheckedChangeListener(new PayUMoneyCheckedListener(this));

        paymentScrollView = (ScrollView) rootView.findViewById(R.id.payment_scroll_view);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.payment_top_layout);
        operatorIcon = (NetworkImageView) rootView.findViewById(R.id.payment_operator_icon);
        // Shows the stored wallet balance before the wallet rows are hidden or shown below.
        payWalletAmountText.setText(String.format(getString(R.string.ps_wallet_cash_amount), (int) UserPrefs.getCash(getActivity())));

        payButton = (Button) rootView.findViewById(R.id.btnPay);
        payButton.setOnClickListener(this);

        // The custom background is set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            payButton.setBackground(getResources().getDrawable(R.drawable.button_selector));
        }

        savedCardsLabel.setOnClickListener(this);
        creditCardsLabel.setOnClickListener(this);
        debitCardsLabel.setOnClickListener(this);
        netBankingLabel.setOnClickListener(this);
        atmLabel.setOnClickListener(this);

        if (order != null) {
            TextView mobileLabel;
            mobileLabel = (TextView) rootView.findViewById(R.id.textView_ps_mobile_label);
            setMobileLabel(mobileLabel);
        }

        bindMobileNumber();
        bindServiceType();

        rechargeAmountText.setText("Rs " + order.getAmount());

        int mWallet = UserPrefs.getCash(getActivity());
        int rAmount = order.getAmount();
        int payable = 0;

        originalAmount = order.getAmount();

        // With no wallet cash, the checkbox is forced unchecked so that no wallet share is
        // applied. Otherwise it keeps the checked state it was inflated with.
        if(mWallet == 0) {
            walletCheckBox.setChecked(false);
            ((TextView) rootView.findViewById(R.id.textView_ps_wallet_cash_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.payment_wallet_amount)).setVisibility(View.GONE);
            ((CheckBox) rootView.findViewById(R.id.payment_wallet_checkbox)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.textView_ps_wallet_cash)).setVisibility(View.GONE);
            rootView.findViewById(R.id.view3).setVisibility(View.GONE);
        } else {
            ((TextView) rootView.findViewById(R.id.textView_ps_wallet_cash_label)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.payment_wallet_amount)).setVisibility(View.VISIBLE);
            ((CheckBox) rootView.findViewById(R.id.payment_wallet_checkbox)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textView_ps_wallet_cash)).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.view3).setVisibility(View.VISIBLE);
        }

        // Initial split with no discount yet. Example: amount 100 and wallet 30 give payable 70
        // and share 30. Wallet 150 gives payable 0 and a share capped at 100.
        if(mWallet < rAmount) {
            payable = rAmount - mWallet;
        } else {
            payable = 0;
            mWallet = rAmount;
        }

        updateAmounts(walletCheckBox.isChecked(), payable, mWallet);
        // The toggle listener receives the split computed here, so later changes to the discount
        // do not change the numbers it was given.
        walletCheckBox.setOnCheckedChangeListener(new CardToggleListener(this, payable, mWallet));

        // The operator icon URL is the image base plus the order's recharge number plus ".png",
        // loaded through the controller's image loader.
        String url = OPERATOR_IMAGE_URL + order.getRechargeNumber() + ".png";
        operatorIcon.setImageUrl(url, AppController.getInstance().getImageLoader());

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        switch (item.getItemId()) {
            // The home button only leaves the screen, while cancelPayment also deletes the order's
            // transaction.
            case android.R.id.home:
                navigateBack();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public final void onResume() {
        notifyHomeConnectivity(true);

        // The root view takes focus so that its key listener receives key events, which go to a
        // listener object holding this fragment.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new CancelKeyListener(this));

        // The pay button is clicked automatically on resume, but only when the order is payable,
        // the wallet covers the full amount and no transaction was started yet.
        if(!order.isPayable() || UserPrefs.getCash(getActivity()) < order.getAmount() || order.getTransaction() != null)
            ;
        else
            payButton.performClick();

        // super.onResume runs last, after any automatic pay click above.
        super.onResume();
    }
}
