/*
 * Describes one voucher parsed by Gson, with each field bound to its JSON key through
 * @SerializedName. The class adds a few derived reads: the active test on voucherState, an image
 * path, and an affiliate URL built from the stored url, the user id from UserPrefs and the voucher
 * code. Several accessor pairs read or write the same field under different names. Most setters
 * are private, so after parsing only the allocated date, cashback info, state, transaction id, id
 * and voucher code can be changed from outside.
 */
package com.bravotra.recharge.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.bravotra.recharge.utils.UserPrefs;

import java.io.Serializable;

/**
 * With no explicit constructor, Gson can use the implicit no-arg one, so field initializers run.
 * Keys absent from the JSON then keep "" for the short and full descriptions, brand name and
 * cashback expiry date, while an explicit JSON null replaces them with null.
 */
public class Voucher implements Serializable {
    @SerializedName("descriptionShort")
    private String descriptionShort = "";
    @SerializedName("descriptionFull")
    private String descriptionFull = "";
    @SerializedName("brandName")
    private String brandName = "";
    /**
     * The only snake_case key here; its value is parsed into a PromoEvents object.
     */
    @SerializedName("cashback_info")
    private PromoEvents cashbackInfo;
    @SerializedName("campaignType")
    private int campaignType;
    @SerializedName("id")
    private String id;
    @SerializedName("allocatedDate")
    private String allocatedDate;
    /**
     * A missing key leaves 0, which isVoucherActive treats as not active.
     */
    @SerializedName("voucherState")
    private int voucherState;
    @SerializedName("voucherKey")
    private String voucherKey;
    @SerializedName("voucherCode")
    private String voucherCode;
    @SerializedName("tnc")
    private String tnc;
    @SerializedName("transactionId")
    private String transactionId;
    @SerializedName("colorCode")
    private String colorCode;
    @SerializedName("voucherType")
    private String voucherType;
    /**
     * Kept as a string; nothing here parses it as a number.
     */
    @SerializedName("value")
    private String value;
    @SerializedName("name")
    private String name;
    @SerializedName("imgName")
    private String imgName;
    @SerializedName("validity")
    private String validity;
    @SerializedName("brandId")
    private int brandId;
    @SerializedName("couponType")
    private String couponType;
    /**
     * Both bounds stay strings with private accessors; no numeric parsing or range check happens
     * in this class.
     */
    @SerializedName("minAmount")
    private String minAmount;
    @SerializedName("maxAmount")
    private String maxAmount;
    /**
     * The JSON key carries the "is" prefix, but the field does not. The flag and the fixed code
     * that follows both have only private accessors.
     */
    @SerializedName("isFixedVoucherType")
    private boolean fixedVoucherType;
    @SerializedName("fixedVoucherCode")
    private String fixedVoucherCode;
    @SerializedName("validityStatus")
    private boolean validityStatus;

    /**
     * Filled from the server's "isExpired" key and returned as sent; nothing here compares
     * validity or allocatedDate with the current time.
     */
    @SerializedName("isExpired")
    private boolean expired;

    @SerializedName("stepsToRedeem")
    private String stepsToRedeem;
    @SerializedName("cashbackText")
    private String cashbackText;
    @SerializedName("cashbackTnc")
    private String cashbackTnc;
    /**
     * Defaults to "", so getCashbackExpiryDate returns "" rather than null when the key is
     * missing.
     */
    @SerializedName("cashbackExpiryDate")
    private String cashbackExpiryDate = "";

    @SerializedName("title")
    private String title;

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("bigImgName")
    private String bigImgName;


    @SerializedName("url")
    private String url;

    public final String getAllocatedDate() {
        return allocatedDate;
    }

    /**
     * This setter and setAllocatedDate both overwrite the same field, so the last call wins.
     */
    public final void setAllocatedDateValue(String serverDate) {
        this.allocatedDate = serverDate;
    }

    public final void setAllocatedDate(String date) {
        this.allocatedDate = date;
    }

    /**
     * Returns the same field as getAllocatedDate.
     */
    private String getAllocatedDateValue() {
        return allocatedDate;
    }

    public final void setCashbackInfo(PromoEvents cashbackInfo) {
        this.cashbackInfo = cashbackInfo;
    }

    public final void setVoucherState(int voucherState) {
        this.voucherState = voucherState;
    }

    public final String getTransactionId() {
        return transactionId;
    }

    public final void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public final String getCashbackTnc() {
        return cashbackTnc;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getCashbackText() {
        return cashbackText;
    }

    public final void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public final String getCashbackExpiryDate() {
        return cashbackExpiryDate;
    }

    public final PromoEvents getCashbackInfo() {
        return cashbackInfo;
    }

    // A voucher state of 1 marks the voucher as active
    public final boolean isVoucherActive() {
        // Only the exact value 1 counts, so states 0 and 2, or a missing key, all read as not
        // active.
        return voucherState == 1;
    }

    public final boolean isExpired() {
        return expired;
    }

    public final int getCampaignType() {
        return campaignType;
    }

    private void setCampaignType(int campaignType) {
        this.campaignType = campaignType;
    }


    public final String getStepsToRedeem() {
        return stepsToRedeem;
    }


    private void setStepsToRedeem(String stepsToRedeem) {
        this.stepsToRedeem = stepsToRedeem;
    }

    public final String getBigImgName() {
        return bigImgName;
    }

    private void setBigImgName(String bigImgName) {
        this.bigImgName = bigImgName;
    }

    public final String getPackageName() {
        return packageName;
    }

    private void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private String getUrl() {
        return url;
    }

    // Appends the user id and the voucher code as affiliate parameters
    public final String getAffiliateUrl() {
        // Null or empty url is returned unchanged. Otherwise the parameters are joined with & if
        // url already contains ?, or with ? if not. With user id 7 and code XY, "a/b" becomes
        // "a/b?aff_sub=7&aff_sub2=XY" and "a/b?c=1" becomes "a/b?c=1&aff_sub=7&aff_sub2=XY". A
        // null voucher code is appended as the text null, and the user id is fetched on every
        // call.
        return TextUtils.isEmpty(url) ? url
                : (url.contains("?")) ? url
                .concat("&aff_sub=" + UserPrefs.getUserId() + "&aff_sub2=" + voucherCode)
                : url.concat("?aff_sub=" + UserPrefs.getUserId() + "&aff_sub2=" + voucherCode);
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private String getValue() {
        return value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    public final String getBrandName() {
        return brandName;
    }

    /**
     * setBrand and setBrandName both write brandName.
     */
    private void setBrand(String brand) {
        this.brandName = brand;
    }

    private void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public final String getTnc() {
        return tnc;
    }

    private void setTnc(String tnc) {
        this.tnc = tnc;
    }

    public final String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }


    public final String getVoucherKey() {
        return voucherKey;
    }

    private void setVoucherKey(String voucherKey) {
        this.voucherKey = voucherKey;
    }

    public final String getId() {
        return id;
    }

    /**
     * Returns the same field as getId.
     */
    private String getIdValue() {
        return id;
    }

    public final String getImgName() {
        return imgName;
    }

    /**
     * setImage and setImgName both write imgName.
     */
    private void setImage(String image) {
        this.imgName = image;
    }

    private void setImgName(String imgName) {
        this.imgName = imgName;
    }

    /**
     * Prefixes imgName with a fixed server path; string concatenation turns a null imgName into
     * the text null.
     */
    private String getImageUrl() {
        return "http://203.0.113.10/public/images/vouchers/" + imgName;
    }

    public final String getVoucherCode() {
        return voucherCode;
    }

    public final String getColorCode() {
        return colorCode;
    }

    private void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    /**
     * Writes the same id field as the public setId.
     */
    private void setId2(String id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the same brandName as getBrandName, so both names always agree.
     */
    public final String getBrandLabel() {
        return brandName;
    }

    public final String getValidity() {
        return validity;
    }

    private void setValidity(String validity) {
        this.validity = validity;
    }

    private int getBrandId() {
        return brandId;
    }

    private void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    private String getCouponType() {
        return couponType;
    }

    private void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    private String getMinAmount() {
        return minAmount;
    }

    private void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    private String getMaxAmount() {
        return maxAmount;
    }

    private void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    private boolean isFixedVoucherType() {
        return fixedVoucherType;
    }

    private void setFixedVoucherType(boolean fixedVoucherType) {
        this.fixedVoucherType = fixedVoucherType;
    }

    private String getFixedVoucherCode() {
        return fixedVoucherCode;
    }

    private void setFixedVoucherCode(String fixedVoucherCode) {
        this.fixedVoucherCode = fixedVoucherCode;
    }

    private String getVoucherType() {
        return voucherType;
    }

    private void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    private void setValidityStatus(boolean validityStatus) {
        this.validityStatus = validityStatus;
    }

    private boolean isValidityStatus() {
        return validityStatus;
    }

    private void setExpired(boolean expired) {
        this.expired = expired;
    }

    private void setCashbackTnc(String cashbackTnc) {
        this.cashbackTnc = cashbackTnc;
    }

    private void setCashbackText(String cashbackText) {
        this.cashbackText = cashbackText;
    }

    private void setCashbackExpiryDate(String cashbackExpiryDate) {
        this.cashbackExpiryDate = cashbackExpiryDate;
    }

    /**
     * Defaults to "" when the key is absent, as does the short description.
     */
    public final String getDescriptionFull() {
        return descriptionFull;
    }

    private void setDescriptionFull(String descriptionFull) {
        this.descriptionFull = descriptionFull;
    }

    public final String getDescriptionShort() {
        return descriptionShort;
    }

    private void setDescriptionShort(String descriptionShort) {
        this.descriptionShort = descriptionShort;
    }

}
