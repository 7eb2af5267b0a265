/*
 * Check-change listener that relabels the proceed button to show whether fast forward will charge
 * a fixed amount. It reads the amount from the RechargeFragment on every change, so the label
 * always follows the fragment's current value.
 */
package com.bravotra.recharge.ui.base;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

final class FastForwardCheckListener implements CompoundButton.OnCheckedChangeListener {

    final RechargeFragment recharge;
    private final CheckBox checkBox;
    private final TextView textView;

    FastForwardCheckListener(RechargeFragment recharge, CheckBox checkBox, TextView textView) {
        this.recharge = recharge;
        this.checkBox = checkBox;
        this.textView = textView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        String amountString = recharge.getFastForwardAmount();
        int fastForwardAmount = 0;
        // A null or empty amount counts as 0, which keeps the default label; non-numeric text
        // makes parseInt throw NumberFormatException.
        if (amountString == null || amountString.equalsIgnoreCase("")) {
            fastForwardAmount = 0;
        } else {
            fastForwardAmount = Integer.parseInt(amountString);
        }

        // It reads the checkbox's own state, not the callback flag. For example, amount "150" with
        // the box checked and visible gives "PROCEED TO PAY RS. 150"; unchecked, hidden or 0 gives
        // the default label.
        if (checkBox.isChecked() && checkBox.getVisibility() == View.VISIBLE && fastForwardAmount > 0) {
            textView.setText("PROCEED TO PAY RS. " + fastForwardAmount);
        } else {
            textView.setText("PROCEED TO PAYMENT");
        }
    }
}
