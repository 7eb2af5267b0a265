package com.bravotra.recharge.ui.fragments.broadband;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FormatKeyListener implements View.OnKeyListener {
    final MobileRechargeFragment fragment;

    FormatKeyListener(MobileRechargeFragment owner) {
        fragment = owner;
    }


    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // The pattern matches any text containing at least one
        // ASCII letter or space anywhere.
        Editable amountEdit = fragment.amountEdit.getText();
        // Letters or spaces in the amount: replace the text with the plain amount, keeping the cursor
        Matcher alphamatcher = Pattern.compile(".*[A-Za-z ]+.*", Pattern.CASE_INSENSITIVE).matcher(amountEdit);

        if (alphamatcher.matches()) {
            int pos = fragment.amountEdit.getSelectionStart();

            fragment.amountEdit.setText(fragment.getFastForwardAmount());

            fragment.amountEdit.setSelection(Math.min(pos, fragment.amountEdit.length()));
        }
        // Returning false leaves the key event to the view's normal handling.
        return false;
    }
}
