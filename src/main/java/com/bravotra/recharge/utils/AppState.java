package com.bravotra.recharge.utils;

import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Patterns;

import com.bravotra.recharge.model.VoucherList;

/**
 * App-wide state and input checks: the cached voucher payload of getAllVouchersAndGoalsByUserId
 * and the amount filter shared by the recharge forms.
 */
public final class AppState {
    /** Vouchers and amount criteria, loaded once and reused by the coupon picker. */
    public static VoucherList voucherData;

    /** Digits-only filter for amount fields. */
    public static final InputFilter amountFilter = new DigitsOnlyFilter();

    /** Exactly ten digits. */
    public static boolean isValidMobileNumber(String mobile) {
        return mobile != null && mobile.trim().matches("\\d{10}");
    }

    /** Letters and spaces only. */
    public static boolean isValidName(String name) {
        return name != null && name.matches("[a-zA-Z ]+");
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** A whole number of rupees without a leading zero. */
    public static boolean isValidAmount(String amount) {
        return amount != null && amount.matches("[1-9]\\d*");
    }
}
