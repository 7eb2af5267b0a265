/*
 * Input filter for name fields that accepts an edit only if each inserted character is a letter A
 * to Z or a space.
 */
package com.bravotra.recharge.ui.fragments;

import android.text.InputFilter;
import android.text.Spanned;

final class NameInputFilter implements InputFilter {

    final ProfileFragment fragment;

    NameInputFilter(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final CharSequence filter(CharSequence source,
                                     int start,
                                     int end,
                                     Spanned dest,
                                     int dstart,
                                     int dend) {
        // One bad character drops the whole chunk: pasting "Ann2" inserts nothing, "Ann Lee" is
        // kept, and an empty source, as from a deletion, stays empty.
        if (!(source.equals("")) && !(source.toString().matches("[a-zA-Z ]+"))) {
            return "";
        }
        return source;
    }
}
