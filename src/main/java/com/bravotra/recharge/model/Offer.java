/*
 * Maps one offer from JSON by Gson, binding each public field to the key of the same name through
 * @SerializedName. Every value, including the visibility flag and the dates, is kept as the string
 * the server sent. Equality and hashing both depend only on id, so offers that share an id
 * collapse into one entry in hash-based sets and maps.
 */
package com.bravotra.recharge.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Offer implements Serializable{

    /**
     * Fields are public, so callers read and write them directly; the private accessors below add
     * no checks or conversions.
     */
    @SerializedName("id")
    public String id;
    @SerializedName("offerId")
    public String offerId;
    @SerializedName("offerName")
    public String offerName;
    @SerializedName("appName")
    public String appName;
    @SerializedName("descriptionFull")
    public String descriptionFull;
    @SerializedName("descriptionShort")
    public String descriptionShort;
    @SerializedName("tnc")
    public String tnc;
    @SerializedName("value")
    public String value;
    @SerializedName("imgUrl")
    public String imgUrl;
    /**
     * Kept as text rather than a boolean; nothing in this class parses or interprets it.
     */
    @SerializedName("isVisible")
    public String isVisible;
    @SerializedName("url")
    public String url;
    @SerializedName("packageName")
    public String packageName;
    /**
     * Both timestamps stay as the raw strings the server sends; no date parsing happens here.
     */
    @SerializedName("createdAt")
    public String createdAt;
    @SerializedName("updatedAt")
    public String updatedAt;

    private String getId() {
        return id;
    }

    private void setId(String id) {
        this.id = id;
    }

    private String getOfferId() {
        return offerId;
    }

    private void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    private String getOfferName() {
        return offerName;
    }

    private void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    private String getAppName() {
        return appName;
    }

    private void setAppName(String appName) {
        this.appName = appName;
    }

    private String getDescriptionFull() {
        return descriptionFull;
    }

    private void setDescriptionFull(String descriptionFull) {
        this.descriptionFull = descriptionFull;
    }

    private String getDescriptionShort() {
        return descriptionShort;
    }

    private void setDescriptionShort(String descriptionShort) {
        this.descriptionShort = descriptionShort;
    }

    private String getTnc() {
        return tnc;
    }

    private void setTnc(String tnc) {
        this.tnc = tnc;
    }

    private String getValue() {
        return value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    private String getImgUrl() {
        return imgUrl;
    }

    private void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    private String getIsVisible() {
        return isVisible;
    }

    private void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }

    private String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private String getPackageName() {
        return packageName;
    }

    private void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private String getCreatedAt() {
        return createdAt;
    }

    private void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    private String getUpdatedAt() {
        return updatedAt;
    }

    private void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }


    @Override
    public boolean equals(final Object obj) {
        // Two offers are equal when their id strings are equal or both ids are null; all other
        // fields are ignored.
        final Offer other = (Offer) obj;
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Integer.parseInt throws NumberFormatException for a null or non-numeric id. Hashing,
        // such as using an offer as a HashMap key, therefore needs id to hold decimal integer text
        // such as "42".
        result = prime * result + (int) (Integer.parseInt(id) ^ (Integer.parseInt(id) >>> 32));
        return result;
    }

}
