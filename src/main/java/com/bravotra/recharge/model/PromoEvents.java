/*
 * Groups a list of CashbackEvent with two message strings, read by Gson from the "message",
 * "events" and "message_if_already_installed" keys.
 */
package com.bravotra.recharge.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class PromoEvents implements Serializable{

    @SerializedName("message")
    private String message = "";

    @SerializedName("events")
    private List<CashbackEvent> events;

    @SerializedName("message_if_already_installed")
    private String messageIfInstalled = "";

    private void setMessage(String message) {
        this.message = message;
    }

    private void setEvents(List<CashbackEvent> events) {
        this.events = events;
    }

    private void setMessageIfInstalled(String messageIfInstalled) {
        this.messageIfInstalled = messageIfInstalled;
    }

    public final List<CashbackEvent> getEvents() {
        return events;
    }

    public final String getMessage() {
        return message;
    }

    public final String getMessageIfInstalled() {
        return messageIfInstalled;
    }
}
