package com.bravotra.recharge.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Card number filter: keeps digits and the grouping spaces the card field inserts itself, and drops
 * anything else.
 */
public final class DigitOnlyInputFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char ch = source.charAt(i);
            if (Character.isDigit(ch) || ch == ' ')
                kept.append(ch);
        }
        return kept.length() == end - start ? null : kept;
    }
}
