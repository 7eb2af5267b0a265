/*
 * Click listener that lets a tap anywhere on the fast-forward layout toggle its checkbox. The
 * toggle in turn fires whatever check-change listener is attached to that box.
 */
package com.bravotra.recharge.ui.base;

import android.view.View;
import android.widget.CheckBox;

final class FastForwardClickListener implements View.OnClickListener {

    final RechargeFragment recharge;
    private final CheckBox checkBox;

    FastForwardClickListener(RechargeFragment recharge, CheckBox checkBox) {
        this.recharge = recharge;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
