/*
 * Holds one cashback event read by Gson: its name, amount, popup text, type and an integer status
 * that isActive turns into a yes/no answer.
 */
package com.bravotra.recharge.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class CashbackEvent implements Serializable{

    private String name;

    @SerializedName("cashback_amount")
    private int cashbackAmount;

    @SerializedName("cashback_popup_message")
    private String cashbackPopupMessage;

    @SerializedName("status")
    private int status;

    @SerializedName("type")
    private int type;


    private void setStatus(int status) {
        this.status = status;
    }

    private void setName(String name) {
        this.name = name;
    }

    private void setCashbackAmount(int cashbackAmount) {
        this.cashbackAmount = cashbackAmount;
    }

    private void setCashbackPopupMessage(String cashbackPopupMessage) {
        this.cashbackPopupMessage = cashbackPopupMessage;
    }

    private void setType(int type) {
        this.type = type;
    }

    private String getCashbackPopupMessage(){
        return cashbackPopupMessage;
    }

    /**
     * Only status 1 counts as active; 0 or any other value is inactive, and so is a missing key,
     * which leaves the int at 0.
     */
    public final boolean isActive() {
        return this.status == 1;
    }

    public final String getName() {
        return name;
    }

    public final int getCashbackAmount() {
        return cashbackAmount;
    }

    public final int getType() {
        return type;
    }

    public final String getDescription() { return cashbackPopupMessage; }
}
