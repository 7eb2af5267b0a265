/*
 * Gson fills this from a reply whose "data" array becomes a list of Offer objects, alongside
 * BaseResponse's fields.
 */
package com.bravotra.recharge.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfferResponse extends BaseResponse {

    @SerializedName("data")
    private List<Offer> offers;

    private void setOffers(List<Offer> offers) {
        this.offers = offers;
    }

    public final List<Offer> getOffers() {
        return offers;
    }
}
