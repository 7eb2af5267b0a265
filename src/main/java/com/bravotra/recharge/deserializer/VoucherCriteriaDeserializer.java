/*
 * Turns a JSON object into a VoucherList for Gson. The "preSelectedVoucherCriteria" array becomes
 * a list of AmountRange entries, and the "voucherData" array becomes a list of Voucher objects.
 * deserialize hands the element to parseCriteria, which fills the criteria first and then calls
 * parseVoucherList on the same root object. The Context given to the constructor is kept so that
 * parseVoucherList can ask AppUtils whether a campaign-type-1 voucher's package is installed, and
 * those whose package is installed are left out. parseCriteriaList is a static variant of the
 * criteria loop that takes the array element directly.
 */
package com.bravotra.recharge.deserializer;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.bravotra.recharge.model.AmountRange;
import com.bravotra.recharge.model.Voucher;
import com.bravotra.recharge.model.VoucherList;
import com.bravotra.recharge.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class VoucherCriteriaDeserializer implements JsonDeserializer<VoucherList> {
    /**
     * Read only in parseVoucherList, where it is passed to AppUtils.isPackageInstalled for each
     * campaign-type-1 voucher.
     */
    private Context context;

    public VoucherCriteriaDeserializer(Context context) {
        this.context = context;
    }

    @Override
    public VoucherList deserialize(JsonElement element, Type type, com.google.gson.JsonDeserializationContext jsonContext) throws JsonParseException {
        // The Type and jsonContext arguments are ignored, and a non-object element gives a null
        // result rather than an exception.
        return parseCriteria(element);
    }

    /**
     * Returns null when element is null or fails the isJsonObject() check. Any exception is
     * printed and swallowed. If the VoucherList was already created, it is returned partly filled.
     */
    private VoucherList parseCriteria(JsonElement element) throws JsonParseException {
        VoucherList voucherList = null;

        try {
            if (element != null && element.isJsonObject()) {
                voucherList = new VoucherList();
                JsonElement elementCriteria = element.getAsJsonObject().get("preSelectedVoucherCriteria");
                // Created before the key is checked, so setPreSelectedCriteria receives an empty
                // list rather than null when "preSelectedVoucherCriteria" is absent, null or not
                // an array.
                List<AmountRange> criteriaList = new ArrayList<AmountRange>();
                if (elementCriteria != null && elementCriteria.isJsonArray()) {
                    JsonArray criteriaArray = elementCriteria.getAsJsonArray();
                    if (criteriaArray != null && criteriaArray.size() > 0) {
                        for (int i = 0; i < criteriaArray.size(); i++) {
                            JsonElement orderArray = criteriaArray.get(i);
                            // Entries that fail the isJsonObject() check are dropped without
                            // error. The remaining entries keep their order from the array.
                            if (orderArray != null && orderArray.isJsonObject()) {

                                AmountRange amountRange = new AmountRange();
                                JsonObject object = orderArray.getAsJsonObject();
                                if (object != null) {
                                    // Each field is set only when the isJsonNull() check on its
                                    // value is false. Otherwise the range keeps its default of 0.
                                    if (object.has("minAmount") && !object.get("minAmount").isJsonNull()) {
                                        // getAsDouble also accepts a numeric string such as "50".
                                        // A value it cannot read, such as a nested object, throws,
                                        // and the catch below then returns the VoucherList with
                                        // neither setPreSelectedCriteria nor setVouchers called.
                                        amountRange.setMinAmount(object.get("minAmount").getAsDouble());
                                    }
                                    if (object.has("maxAmount") && !object.get("maxAmount").isJsonNull()) {
                                        amountRange.setMaxAmount(object.get("maxAmount").getAsDouble());
                                    }

                                    if (object.has("voucherCount") && !object.get("voucherCount").isJsonNull()) {
                                        amountRange.setVoucherCount(object.get("voucherCount").getAsInt());
                                    }

                                    // Only ranges built from object entries are added, so the list
                                    // can be shorter than the array: for example, [ {...}, 5,
                                    // {...} ] yields two ranges.
                                    criteriaList.add(amountRange);
                                }
                            }
                        }
                    }
                }
                // Criteria are stored before vouchers are parsed, so an exception inside
                // parseVoucherList still leaves the criteria set on the returned object.
                voucherList.setPreSelectedCriteria(criteriaList);
                voucherList.setVouchers(parseVoucherList(element.getAsJsonObject().get("voucherData")));
            }

        } catch (Exception e) {
            // Failures are only printed, so callers see a null or partly filled result and never a
            // JsonParseException from this path.
            e.printStackTrace();
        }
        return voucherList;
    }

    /**
     * Builds the same AmountRange list as the loop in parseCriteria, but from the array element
     * itself, and reads each key with get() without first calling has(). Returns an empty list
     * when the element is null or not an array.
     */
    private static List<AmountRange> parseCriteriaList(JsonElement element) {
        List<AmountRange> criteriaList = new ArrayList<AmountRange>();

        if (element != null && element.isJsonArray()) {
            JsonArray criteriaArray = element.getAsJsonArray();
            if (criteriaArray != null && criteriaArray.size() > 0) {
                for (int i = 0; i < criteriaArray.size(); i++) {
                    JsonElement orderArray = criteriaArray.get(i);
                    if (orderArray != null && orderArray.isJsonObject()) {

                        AmountRange amountRange = new AmountRange();
                        JsonObject object = orderArray.getAsJsonObject();
                        if (object != null) {
                            if (!object.get("minAmount").isJsonNull()) {
                                amountRange.setMinAmount(object.get("minAmount").getAsDouble());
                            }
                            if (!object.get("maxAmount").isJsonNull()) {
                                amountRange.setMaxAmount(object.get("maxAmount").getAsDouble());
                            }

                            if (!object.get("voucherCount").isJsonNull()) {
                                amountRange.setVoucherCount(object.get("voucherCount").getAsInt());
                            }

                            criteriaList.add(amountRange);
                        }
                    }
                }
            }
        }
        return criteriaList;
    }

    /**
     * Returns an empty list, never null, when the array is missing or empty. Entries that fail the
     * isJsonObject() check or parse to null are skipped.
     */
    private List<Voucher> parseVoucherList(JsonElement element) {
        List<Voucher> voucherList = new ArrayList<Voucher>();
        if (element != null && element.isJsonArray()) {
            JsonArray orderArray = element.getAsJsonArray();
            if (orderArray != null && orderArray.size() > 0) {
                for (int i = 0; i < orderArray.size(); i++) {
                    JsonElement orderObject = orderArray.get(i);
                    if (orderObject != null && orderObject.isJsonObject()) {
                        Voucher voucher = new Voucher();
                        if (orderObject.getAsJsonObject() != null) {
                            // A new default Gson is created for each entry, so Voucher is mapped
                            // only by its own fields and annotations, and adapters registered on
                            // the Gson running this deserializer are not applied.
                            voucher = new Gson().fromJson(orderObject, Voucher.class);
                            if (voucher != null) {
                                // Campaign type 1 vouchers are kept only while their package is not installed
                                if (voucher.getCampaignType() == 1) {
                                    // For example, a type-1 voucher whose package name is
                                    // installed on the device is dropped, while a type-0 or type-2
                                    // voucher is added whatever its package.
                                    if (!AppUtils.isPackageInstalled(context, voucher.getPackageName())) {
                                        voucherList.add(voucher);
                                    }
                                } else {
                                    voucherList.add(voucher);
                                }
                            }
                        }
                    }
                }
            }


        }

        // Kept vouchers stay in array order.
        return voucherList;
    }
}
