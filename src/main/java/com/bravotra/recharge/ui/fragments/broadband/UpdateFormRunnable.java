/*
 * Loads a RechargeRecord into the form: operator, circle, number, amount, and the prepaid or
 * postpaid choice.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.model.SavedCount;
import com.bravotra.recharge.model.SavedLabel;

final class UpdateFormRunnable implements Runnable {
    final MobileRechargeFragment fragment;
    private final RechargeRecord detail;

    UpdateFormRunnable(MobileRechargeFragment fragment, RechargeRecord detail) {
        this.fragment = fragment;
        this.detail = detail;
    }

    @Override
    public final void run() {
        // Operator and circle are replaced before any text is set, so a text watcher that reads
        // them during setText sees this record's values.
        fragment.selectedOperator = new SavedCount();
        fragment.selectedOperator.setOperatorName(detail.getOperatorName());
        fragment.selectedOperator.setOperatorCode(detail.getOperator());

        fragment.selectedCircle = new SavedLabel();
        fragment.selectedCircle.setCircleCode(detail.getCircle());
        fragment.selectedCircle.setCircleName(detail.getCircleFullDesc());


        fragment.mobileEdit.setText(detail.getDisplayNumber());
        fragment.amountEdit.setText(String.valueOf(detail.getAmount()));

        // Type 0 checks prepaid and 1 checks postpaid; any other value leaves the radio buttons as
        // they were.
        if (detail.getNumberType() == 0) {
            fragment.prepaidRadio.setChecked(true);
        } else if (detail.getNumberType() == 1) {
            fragment.postpaidRadio.setChecked(true);
        }
    }
}
