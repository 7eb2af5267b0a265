/*
 * Holds one recharge order through checkout: the number and operator being recharged, the circle,
 * the amount with discount, fee, cashback and service fee, the payment mode and options, and a
 * "data" object that Gson reads into the inner TransactionStatus. Beyond plain accessors, it turns
 * numeric codes into labels: service type into names such as "Mobile" or "DTH", billing type into
 * "Prepaid" or "Postpaid", and payment mode into string resources. Deep-link setters write into
 * fields with other names, so several fields carry two meanings depending on how the order was
 * filled.
 */
package com.bravotra.recharge.model;

import android.content.Context;

import com.bravotra.recharge.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RechargeOrder extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    private String rechargeNumber = "";
    private String operator;
    private String operatorCode;
    private String operatorName;
    private String subscriber;
    private String circleName = "";
    private String referenceId = "";
    private String details = "";
    /**
     * Boxed so that an unset amount is null, which getAmount turns into 0.
     */
    private Integer amount;
    private int discount;
    private int fee;
    private int cashback;
    private int serviceFee;
    private int serviceType;
    private int billingType;
    private boolean codeEnabled;
    private int paymentMode;
    private boolean autoRenew;
    private boolean enabled;
    private String displayName = "";
    private boolean payable;
    private String promoCode;
    private String crNumber;

    /**
     * The only field in this class with a SerializedName, so it receives the "data" object when a
     * response is parsed as a RechargeOrder.
     */
    @com.google.gson.annotations.SerializedName("data")
    private TransactionStatus transaction;

    /**
     * Starts as an empty list, but setPaymentOptions stores whatever it is given, including null.
     */
    private List<String> paymentOptions = new ArrayList<String>();

    public int getServiceType() {
        return this.serviceType;
    }

    public String getCircleName() {
        return this.circleName;
    }

    public String getOperator() {
        return this.operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperatorCode() {
        return this.operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public String getOperatorName() {
        return this.operatorName;
    }

    public boolean isPayable() {
        return this.payable;
    }

    public int getDiscount() {
        return this.discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getPromoCode() {
        // Prints the code to standard output on every call before returning it.
        System.out.println("PROMO CODE RETRIEVING>>>>>>"+promoCode);
        return this.promoCode;
    }

    public void setPromoCode(String entry) {
        this.promoCode = entry;
    }


    public String getDisplayName() {
        // Service type 1 returns displayName, the field setMobile also writes. Any other type
        // returns the operator code: for example, a DTH order (type 2) shows its operator code.
        if (serviceType == 1) {
            return this.displayName;
        }
        return getOperatorCode();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSubscriber() {
        return subscriber;
    }

    public String getRechargeNumber() {
        return rechargeNumber;
    }

    public int getAmount() {
        return amount != null ? amount.intValue() : 0;
    }

    public void setAmount(int amount) {
        this.amount = Integer.valueOf(amount);
    }

    public String getReferenceId() {
        return this.referenceId;
    }

    public int getBillingType() {
        return this.billingType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setBillingType(int billingType) {
        this.billingType = billingType;
    }

    public void setSubscriber(String subscriber) {
        this.subscriber = subscriber;
    }

    public void setServiceFee(int fee) {
        this.serviceFee = fee;
    }

    public void setRechargeNumber(String rechargeNumber) {
        this.rechargeNumber = rechargeNumber;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setCircleName(String circle) {
        this.circleName = circle;
    }

    public void setAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    public boolean isAutoRenew() {
        return this.autoRenew;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public TransactionStatus getTransaction() {
        return this.transaction;
    }

    public void setTransaction(TransactionStatus transaction) {
        this.transaction = transaction;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getDetails() {
        return this.details;
    }

    public int getCashback() {
        return this.cashback;
    }

    public void setCashback(int amount) {
        this.cashback = amount;
    }

    public int getServiceFee() {
        return this.serviceFee;
    }

    public int getRemainingAmount() {
        // Only the discount and fee are taken off; cashback and service fee are not. For example,
        // amount 100 with discount 10 and fee 5 gives 85, and amount 10 with fee 15 gives -5.
        return getAmount() - this.discount - this.fee;
    }

    public boolean hasRemainingAmount() {
        // Zero counts as nothing remaining, so an amount fully covered by discount and fee gives
        // false.
        return getRemainingAmount() > 0;
    }

    public boolean isCodeEnabled() {
        return this.codeEnabled;
    }

    public void setCodeEnabled(boolean codeEnabled) {
        this.codeEnabled = codeEnabled;
    }

    public void setPaymentMode(int mode) {
        this.paymentMode = mode;
    }

    private int getPaymentMode() {
        return this.paymentMode;
    }

    public String getPaymentModeName(Context context) {
        // Modes 1 and 2 share the credit label, and modes 3 to 6 each map to their own resource.
        // Mode 0 or any unknown mode returns the fixed text "Other", not a resource.
        switch (this.paymentMode) {
            case 1:
            case 2:
                return context.getResources().getString(R.string.payment_credit_label);
            case 3:
                return context.getResources().getString(R.string.payment_netbannking_label);
            case 4:
                return context.getResources().getString(R.string.ps_wallet_cash);
            case 5:
                return context.getResources().getString(R.string.ps_pay_u_money);
            case 6:
                return context.getResources().getString(R.string.ps_pay_u_atm);
            default:
                return "Other";
        }
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public int getFee() {
        return this.fee;
    }

    public void setPayable(boolean payable) {
        this.payable = payable;
    }

    public void setPaymentOptions(List<String> data) {
        this.paymentOptions = data;
    }

    public List<String> getPaymentOptions() {
        return this.paymentOptions;
    }

    public String getServiceTypeName() {
        String label;
        // Codes map as 1 Mobile, 2 DTH, 3 Datacard, 4 Broadband, 5 Electricity and 6 GAS; any
        // other code gives "".
        if (serviceType == 1) {
            label = "Mobile";
        } else if (serviceType == 3) {
            label = "Datacard";
        } else if (serviceType == 2) {
            label = "DTH";
        } else if (serviceType == 4) {
            label = "Broadband";
        } else if (serviceType == 6) {
            label = "GAS";
        } else if (serviceType == 5) {
            label = "Electricity";
        } else {
            label = "";
        }
        return label;
    }

    public String getBillingTypeName() {
        String label = "";
        // Only Mobile (1) and Datacard (3) get a billing label. Other service types, or a billing
        // type other than 0 or 1, give "".
        if (serviceType == 3 || serviceType == 1) {
            if (billingType == 0) {
                label = "Prepaid";
            } else if (billingType == 1) {
                label = "Postpaid";
            }
        }

        return label;
    }

    public static String toServiceCode(String serviceType) {
        int code;
        // Matching ignores case, and any name not listed falls back to 1, so "Landline" gives "1".
        // The argument must not be null. Only "data" maps to 3, so the label "Datacard" from
        // getServiceTypeName comes back as "1".
        if (serviceType.equalsIgnoreCase("Mobile")) {
            code = 1;
        } else if (serviceType.equalsIgnoreCase("data")) {
            code = 3;
        } else if (serviceType.equalsIgnoreCase("DTH")) {
            code = 2;
        } else if (serviceType.equalsIgnoreCase("Broadband")) {
            code = 4;
        } else if (serviceType.equalsIgnoreCase("gas")) {
            code = 6;
        } else if (serviceType.equalsIgnoreCase("Electricity")) {
            code = 5;
        } else {
            code = 1;
        }

        // The code is returned as a decimal string, such as "3" for "data".
        return code + "";
    }

    /** Same name-to-code mapping as toServiceCode; deep links name the recharge type. */
    public static String toRechargeType(String rechargeType) {
        return toServiceCode(rechargeType);
    }

    // Deep-link setters, in the fields the recharge forms read (see the forms' prefill code):
    // mobile = displayName, circle code = operatorName, STD code = circleName, numberType =
    // billingType, rechargeType = serviceType.
    public String getMobile() {
        // Reads displayName, the same field getDisplayName returns for service type 1.
        return displayName;
    }

    public void setMobile(String mobile) {
        this.displayName = mobile;
    }

    public void setStdCode(String stdCode) {
        // Writes circleName, so getCircleName returns the STD code for orders filled this way.
        this.circleName = stdCode;
    }

    public String getCrNumber() {
        return crNumber;
    }

    public void setCrNumber(String crNumber) {
        this.crNumber = crNumber;
    }

    public void setRechargeType(int rechargeType) {
        this.serviceType = rechargeType;
    }

    public void setNumberType(int numberType) {
        this.billingType = numberType;
    }

    public void setCircleCode(String circleCode) {
        // setCircleCode and setCircle both store into operatorName, so getOperatorName returns the
        // circle code afterwards.
        this.operatorName = circleCode;
    }

    public void setCircle(String circleCode) {
        this.operatorName = circleCode;
    }

    /** The link ("onepay://recharge", ...) goes where HomeActivity.handleExtras reads it: getOperator(). */
    public void setDeepLink(String deepLink) {
        this.operator = deepLink;
    }

    /** The order status (1 success, 0 failed, 2/3 pending), read by ContactUsFragment via getCashback(). */
    public void setStatus(int status) {
        this.cashback = status;
    }

    public void setTransactionStatus(TransactionStatus transaction) {
        // Delegates to setTransaction, so both setters write the same field.
        setTransaction(transaction);
    }

    /**
     * Read by Gson from the order's "data" object: status, transaction id, cash amount, creation
     * time, check frequency, maximum check count, and a token taken from the "accessToken" key.
     * getId and getTransactionId return the same field.
     */
    public final class TransactionStatus implements Serializable {
        @com.google.gson.annotations.SerializedName("status")
        private int status;
        @com.google.gson.annotations.SerializedName("transactionId")
        private String transactionId;
        /**
         * Boxed so that a missing "cash" is null, which getCash reports as 0.
         */
        @com.google.gson.annotations.SerializedName("cash")
        private Double cash;
        @com.google.gson.annotations.SerializedName("createdAt")
        private String createdAt;
        @com.google.gson.annotations.SerializedName("checkFrequency")
        private long checkFrequency;
        @com.google.gson.annotations.SerializedName("maxCheckCount")
        private long maxCheckCount;
        @com.google.gson.annotations.SerializedName("accessToken")
        private String token;

        public String getToken() {
            return token;
        }

        public String getId() {
            return transactionId;
        }

        private void setStatus(int status) {
            this.status = status;
        }

        private int getStatus() {
            return this.status;
        }

        public String getTransactionId() {
            return this.transactionId;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public int getCash() {
            // intValue drops the fraction, so 49.9 becomes 49.
            return this.cash != null ? this.cash.intValue() : 0;
        }

        private void setCash(Double cash) {
            this.cash = cash;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public long getCheckFrequency() {
            return this.checkFrequency;
        }

        private void setCheckFrequency(long checkFrequency) {
            this.checkFrequency = checkFrequency;
        }

        public long getMaxCheckCount() {
            return this.maxCheckCount;
        }

        private void setMaxCheckCount(long maxCheckCount) {
            this.maxCheckCount = maxCheckCount;
        }

        public String getCreatedAt() {
            return this.createdAt;
        }
    }
}
