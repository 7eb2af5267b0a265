/*
 * Reads the "data" array into a list of Brand beside the base status fields; without that key the
 * list stays null.
 */
package com.bravotra.recharge.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrandListResponse extends BaseResponse {

    @SerializedName("data")
    private List<Brand> brands;

    private void setBrands(List<Brand> brands) {
        this.brands = brands;
    }

    public final List<Brand> getBrands() {
        return brands;
    }
}
