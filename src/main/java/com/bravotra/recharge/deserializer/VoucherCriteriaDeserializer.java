package com.bravotra.recharge.deserializer;

import android.content.Context;

import com.google.b.k;
import com.google.b.s;
import com.google.b.u;
import com.google.b.v;
import com.google.b.y;
import com.google.b.z;
import com.bravotra.recharge.model.AmountRange;
import com.bravotra.recharge.model.Voucher;
import com.bravotra.recharge.model.VoucherList;
import com.bravotra.recharge.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads pre-selected amount criteria and voucher entries into one VoucherList. It needs a Context
 * to check which packages are installed.
 */
public final class VoucherCriteriaDeserializer implements u {
    private Context context;

    public VoucherCriteriaDeserializer(Context context) {
        this.context = context;
    }

    @Override
    public Object a(v element, Type type) throws z {
        return parseCriteria(element);
    }

    /**
     * Returns null when element is null or fails the p() check. Any exception is printed and
     * swallowed. If the VoucherList was already created, it is returned partly filled.
     */
    private VoucherList parseCriteria(v element) throws z {
        VoucherList voucherList = null;

        try {
            if (element != null && element.p()) {
                voucherList = new VoucherList();
                // A missing or malformed preSelectedVoucherCriteria still yields an empty criteria
                // list, never null.
                v elementCriteria = element.s().a("preSelectedVoucherCriteria");
                List<AmountRange> criteriaList = new ArrayList<AmountRange>();
                if (elementCriteria != null && elementCriteria.o()) {
                    s criteriaArray = elementCriteria.t();
                    if (criteriaArray != null && criteriaArray.a() > 0) {
                        for (int i = 0; i < criteriaArray.a(); i++) {
                            v orderArray = criteriaArray.a(i);
                            // Entries that fail the p() check are dropped without error. The
                            // remaining entries keep their order from the array.
                            if (orderArray != null && orderArray.p()) {

                                AmountRange amountRange = new AmountRange();
                                y object = orderArray.s();
                                if (object != null) {
                                    // Each field is set only when the r() check on its key is
                                    // false. Otherwise the range keeps its default of 0.
                                    if (!object.a("minAmount").r()) {
                                        amountRange.setMinAmount(object.a("minAmount").d());
                                    }
                                    if (!object.a("maxAmount").r()) {
                                        amountRange.setMaxAmount(object.a("maxAmount").d());
                                    }

                                    if (!object.a("voucherCount").r()) {
                                        amountRange.setVoucherCount(object.a("voucherCount").i());
                                    }

                                    criteriaList.add(amountRange);
                                }
                            }
                        }
                    }
                }
                voucherList.setPreSelectedCriteria(criteriaList);
                // Criteria are set before vouchers, so they remain in the returned object even if
                // voucher parsing throws.
                voucherList.setVouchers(parseVoucherList(element.s().a("voucherData")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return voucherList;
    }

    /**
     * Applies the same per-entry rules as parseCriteria and returns just the list, empty when the
     * input is missing or empty.
     */
    private static List<AmountRange> parseCriteriaList(v element) {
        List<AmountRange> criteriaList = new ArrayList<AmountRange>();

        if (element != null && element.o()) {
            s criteriaArray = element.t();
            if (criteriaArray != null && criteriaArray.a() > 0) {
                for (int i = 0; i < criteriaArray.a(); i++) {
                    v orderArray = criteriaArray.a(i);
                    if (orderArray != null && orderArray.p()) {

                        AmountRange amountRange = new AmountRange();
                        y object = orderArray.s();
                        if (object != null) {
                            if (!object.a("minAmount").r()) {
                                amountRange.setMinAmount(object.a("minAmount").d());
                            }
                            if (!object.a("maxAmount").r()) {
                                amountRange.setMaxAmount(object.a("maxAmount").d());
                            }

                            if (!object.a("voucherCount").r()) {
                                amountRange.setVoucherCount(object.a("voucherCount").i());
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
     * p() check or parse to null are skipped.
     */
    private List<Voucher> parseVoucherList(v element) {
        List<Voucher> voucherList = new ArrayList<Voucher>();
        if (element != null && element.o()) {
            s orderArray = element.t();
            if (orderArray != null && orderArray.a() > 0) {
                for (int i = 0; i < orderArray.a(); i++) {
                    v orderObject = orderArray.a(i);
                    if (orderObject != null && orderObject.p()) {
                        Voucher voucher = new Voucher();
                        if (orderObject.s() != null) {
                            voucher = new k().a(orderObject, Voucher.class);
                            if (voucher != null) {
                                // Campaign type 1 vouchers are kept only while their package is not installed
                                if (voucher.getCampaignType() == 1) {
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

        return voucherList;
    }
}
