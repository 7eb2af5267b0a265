/*
 * Rebuilds each voucher in a response from two places: the "voucherData" array holds
 * per-allocation entries, and each entry's voucher key names a root-level object holding that
 * voucher's details. For each entry both parts are parsed with a default Gson, the allocation
 * fields are copied onto the detail object, and the merged vouchers are stored with setData.
 * parseVoucherList repeats the same steps as a static method.
 */
package com.bravotra.recharge.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.bravotra.recharge.model.Voucher;
import com.bravotra.recharge.model.VoucherListResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class VoucherResponseDeserializer implements JsonDeserializer<VoucherListResponse> {
    @Override
    public final VoucherListResponse deserialize(JsonElement element, Type type, com.google.gson.JsonDeserializationContext context) throws JsonParseException {
        Gson gson = new Gson();
        VoucherListResponse voucherListResponse = new VoucherListResponse();
        // getAsJsonObject throws when the root is not a JSON object, and nothing here catches it.
        JsonElement dataElement = element.getAsJsonObject().get("voucherData");

        // Without a "voucherData" array setData is never called, so getData on the returned
        // response stays null instead of giving an empty list.
        if (dataElement != null && dataElement.isJsonArray()) {
            JsonArray array = dataElement.getAsJsonArray();
            List<Voucher> voucherList = new ArrayList<Voucher>();

            for (int i = 0; i < array.size(); i++) {
                // Each array entry is parsed only to read its voucher key and allocation fields;
                // the entry itself is not added to the list.
                Voucher voucherTemp = gson.fromJson(array.get(i), Voucher.class);
                if (voucherTemp != null) {
                    // The full voucher sits in the root object under the key named by the list entry
                    Voucher voucher = gson.fromJson(element.getAsJsonObject().get(voucherTemp.getVoucherKey()), Voucher.class);
                    // A key with no matching root member gives a null JsonElement, for which
                    // Gson's fromJson returns null, so that entry is skipped.
                    if (voucher != null) {
                        // The entry's id, code, transaction id, allocated date and cashback info
                        // overwrite the detail's values. Two entries naming the same key therefore
                        // produce two vouchers with the same details but their own allocation
                        // data.
                        voucher.setId(voucherTemp.getId());
                        voucher.setVoucherCode(voucherTemp.getVoucherCode());
                        voucher.setTransactionId(voucherTemp.getTransactionId());
                        voucher.setAllocatedDateValue(voucherTemp.getAllocatedDate());
                        voucher.setCashbackInfo(voucherTemp.getCashbackInfo());
                        // The boolean from isVoucherActive is stored as a state number: true
                        // becomes 1 and false becomes 0.
                        voucher.setVoucherState(voucherTemp.isVoucherActive() ? 1 : 0);
                        voucherList.add(voucher);
                    }
                }
            }
            voucherListResponse.setData(voucherList);
        }

        return voucherListResponse;
    }

    private static VoucherListResponse parseVoucherList(JsonElement element) throws JsonParseException {
        Gson gson = new Gson();
        VoucherListResponse voucherListResponse = new VoucherListResponse();
        JsonElement dataElement = element.getAsJsonObject().get("voucherData");

        if (dataElement != null && dataElement.isJsonArray()) {
            JsonArray array = dataElement.getAsJsonArray();
            List<Voucher> voucherList = new ArrayList<Voucher>();

            for (int i = 0; i < array.size(); i++) {
                Voucher voucherTemp = gson.fromJson(array.get(i), Voucher.class);
                if (voucherTemp != null) {
                    Voucher voucher = gson.fromJson(element.getAsJsonObject().get(voucherTemp.getVoucherKey()), Voucher.class);
                    if (voucher != null) {
                        voucher.setId(voucherTemp.getId());
                        voucher.setVoucherCode(voucherTemp.getVoucherCode());
                        voucher.setTransactionId(voucherTemp.getTransactionId());
                        voucher.setAllocatedDateValue(voucherTemp.getAllocatedDate());
                        voucher.setCashbackInfo(voucherTemp.getCashbackInfo());
                        voucher.setVoucherState(voucherTemp.isVoucherActive() ? 1 : 0);
                        voucherList.add(voucher);
                    }
                }
            }
            voucherListResponse.setData(voucherList);
        }

        return voucherListResponse;
    }
}
