/*
 * Describes one brand as read from JSON by Gson, with display fields (image name, color code) and
 * a voucher count. Identity rests on brandId alone, which equals and hashCode both use, so Brands
 * can be matched across separate responses.
 */
package com.bravotra.recharge.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Brand implements Serializable {

    @SerializedName("brandId")
    private String brandId;

    @SerializedName("bigImgName")
    private String bigImgName;

    @SerializedName("brandName")
    private String brandName;

    /**
     * Kept as the raw string from JSON; no conversion to a color value happens here.
     */
    @SerializedName("colorCode")
    private String colorCode;

    @SerializedName("voucherCount")
    private int voucherCount;

    private void setVoucherCount(int voucherCount) {
        this.voucherCount = voucherCount;
    }

    private void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    private void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    private void setBigImgName(String bigImgName) {
        this.bigImgName = bigImgName;
    }

    private void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public final int getVoucherCount() {
        return voucherCount;
    }

    public final String getColorCode() {
        return colorCode;
    }

    public final String getBrandId() {
        return brandId;
    }

    public final String getBigImgName() {
        return bigImgName;
    }

    public final String getBrandName() {
        return brandName;
    }

    /**
     * Compares only brandId through TextUtils.equals, so two Brands with the same id are equal
     * even if their names or counts differ, and two Brands with null ids are equal too.
     */
    @Override
    public final boolean equals(Object obj) {
        return TextUtils.equals(this.brandId, ((Brand) obj).brandId);
    }

    @Override
    public final int hashCode() {
        // Hashes the same brandId string that equals compares; a null id hashes to 0.
        return brandId != null ? brandId.hashCode() : 0;
    }
}
