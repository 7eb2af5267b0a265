/*
 * Input filter that rejects a whole insertion if any inserted character is not a digit: returning
 * "" drops it, and returning null keeps it unchanged.
 */
package com.bravotra.recharge.utils;

import android.text.InputFilter;
import android.text.Spanned;

final class DigitsOnlyFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if (!Character.isDigit(source.charAt(i))) {
                return "";
            }
        }
        return null;
    }
}
