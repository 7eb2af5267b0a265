/*
 * Gson model of a transaction history reply: BaseResponse's fields plus a "data" array, with each
 * element mapped to a TransactionItem by the JSON keys in its SerializedName annotations. Outside
 * code reads only amount, transaction id, voucher code, display message, creation time and
 * opMoneyId through public getters. User id, source, voucher key, brand name and user action have
 * private getters only.
 */
package com.bravotra.recharge.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TransactionHistoryResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("data")
    private List<TransactionItem> data;

    @SuppressWarnings("unused")
    private void setData(List<TransactionItem> data) {
        this.data = data;
    }

    public final List<TransactionItem> getData() {
        return data;
    }

    public final class TransactionItem implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("userId")
        private Integer userId;

        /**
         * A boxed Integer, so a missing "amount" reads as null, and unboxing getAmount() into an
         * int would then throw NullPointerException. A fractional JSON number such as 10.5 fails
         * Gson's integer parse.
         */
        @SerializedName("amount")
        private Integer amount;

        @SerializedName("source")
        private Integer source;

        @SerializedName("transactionId")
        private String transactionId;
        
        /**
         * The JSON key is "opMoneyID" with a capital ID, while the field and getter use Id. The
         * annotation carries the mapping, so the field can be renamed freely but the key string
         * cannot.
         */
        @SerializedName("opMoneyID")
        private String opMoneyId;
        
        @SerializedName("voucherCode")
        private String voucherCode;

        /**
         * Long rather than Integer, so keys above 2147483647 still parse.
         */
        @SerializedName("voucherKey")
        private Long voucherKey;

        @SerializedName("brandName")
        private String brandName;

        @SerializedName("userAction")
        private String userAction;

        @SerializedName("displayMessage")
        private String displayMessage;

        /**
         * Held as the raw string from the server. Nothing here parses it, so any formatting or
         * ordering by time happens in the caller.
         */
        @SerializedName("createdAt")
        private String createdAt;

        private TransactionItem() {
        }

        @SuppressWarnings("unused")
        private void setUserId(Integer userId) {
            this.userId = userId;
        }

        @SuppressWarnings("unused")
        private void setVoucherKey(Long voucherKey) {
            this.voucherKey = voucherKey;
        }

        @SuppressWarnings("unused")
        private void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        @SuppressWarnings("unused")
        private void setAmount(Integer amount) {
            this.amount = amount;
        }

        @SuppressWarnings("unused")
        private void setVoucherCode(String voucherCode) {
            this.voucherCode = voucherCode;
        }

        @SuppressWarnings("unused")
        private void setSource(Integer source) {
            this.source = source;
        }

        @SuppressWarnings("unused")
        private void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        @SuppressWarnings("unused")
        private void setUserAction(String userAction) {
            this.userAction = userAction;
        }

        @SuppressWarnings("unused")
        private void setDisplayMessage(String displayMessage) {
            this.displayMessage = displayMessage;
        }

        @SuppressWarnings("unused")
        private void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        @SuppressWarnings("unused")
        private Integer getUserId() {
            return userId;
        }

        @SuppressWarnings("unused")
        private void setOpMoneyId(String opMoneyId) {
            this.opMoneyId = opMoneyId;
        }

        @SuppressWarnings("unused")
		private Integer getSource() {
            return source;
        }

        @SuppressWarnings("unused")
        private Long getVoucherKey() {
            return voucherKey;
        }

        @SuppressWarnings("unused")
        private String getBrandName() {
            return brandName;
        }

        @SuppressWarnings("unused")
        private String getUserAction() {
            return userAction;
        }

        public final Integer getAmount() {
            return amount;
        }

        public final String getTransactionId() {
            return transactionId;
        }

        public final String getVoucherCode() {
            return voucherCode;
        }

        public final String getDisplayMessage() {
            return displayMessage;
        }

        public final String getCreatedAt() {
            return createdAt;
        }
        
        public final String getOpMoneyId() {
            return opMoneyId;
        }
    }
}
