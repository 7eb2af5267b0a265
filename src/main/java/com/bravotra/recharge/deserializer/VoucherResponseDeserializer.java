package com.bravotra.recharge.deserializer;

import com.google.b.k;
import com.google.b.s;
import com.google.b.u;
import com.google.b.v;
import com.google.b.z;
import com.bravotra.recharge.model.Voucher;
import com.bravotra.recharge.model.VoucherListResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a VoucherListResponse by pairing each entry of the root's voucherData array with a full
 * voucher object stored elsewhere in the same root.
 */
public final class VoucherResponseDeserializer implements u {
    @Override
    public final Object a(v element, Type type) throws z {
        k gson = new k();
        VoucherListResponse voucherListResponse = new VoucherListResponse();
        // When voucherData is absent or fails the o() check, data is left null rather than set to
        // an empty list.
        v dataElement = element.s().a("voucherData");

        if (dataElement != null && dataElement.o()) {
            s array = dataElement.t();
            List<Voucher> voucherList = new ArrayList<Voucher>();

            for (int i = 0; i < array.a(); i++) {
                // An entry is skipped when its own parse returns null, or when the voucher it
                // refers to parses to null.
                Voucher voucherTemp = gson.a(array.a(i), Voucher.class);
                if (voucherTemp != null) {
                    // The full voucher sits in the root object under the key named by the list entry
                    Voucher voucher = gson.a(element.s().a(voucherTemp.getVoucherKey()), Voucher.class);
                    if (voucher != null) {
                        // The list entry's values replace the full voucher's own values for these
                        // six fields. Everything else comes from the referenced object.
                        voucher.setId(voucherTemp.getId());
                        voucher.setVoucherCode(voucherTemp.getVoucherCode());
                        voucher.setTransactionId(voucherTemp.getTransactionId());
                        voucher.setAllocatedDateValue(voucherTemp.getAllocatedDate());
                        voucher.setCashbackInfo(voucherTemp.getCashbackInfo());
                        // An active entry maps to state 1 and an inactive one to 0.
                        voucher.setVoucherState(voucherTemp.isVoucherActive() ? 1 : 0);
                        voucherList.add(voucher);
                    }
                }
            }
            voucherListResponse.setData(voucherList);
        }

        return voucherListResponse;
    }

    /**
     * Applies the same mapping as a(...), but needs no Type argument.
     */
    private static VoucherListResponse parseVoucherList(v element) throws z {
        k gson = new k();
        VoucherListResponse voucherListResponse = new VoucherListResponse();
        v dataElement = element.s().a("voucherData");

        if (dataElement != null && dataElement.o()) {
            s array = dataElement.t();
            List<Voucher> voucherList = new ArrayList<Voucher>();

            for (int i = 0; i < array.a(); i++) {
                Voucher voucherTemp = gson.a(array.a(i), Voucher.class);
                if (voucherTemp != null) {
                    Voucher voucher = gson.a(element.s().a(voucherTemp.getVoucherKey()), Voucher.class);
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
