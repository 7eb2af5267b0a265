/*
 * Fills the form from a message and a count. A non-empty message becomes the mobile number;
 * otherwise the current operator result is re-applied.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.text.TextUtils;

final class ShowMessageRunnable implements Runnable {
    final MobileRechargeFragment fragment;
    private final String message;
    private final int count;

    ShowMessageRunnable(MobileRechargeFragment owner, String message, int count) {
        fragment = owner;
        this.message=message;
        this.count=count;
    }

    @Override
    public final void run() {
        if (TextUtils.isEmpty(message)) {
            fragment.onRechargeResult(fragment.selectedOperator, fragment.selectedCircle);
        } else {
            fragment.mobileEdit.setText(TextUtils.isEmpty(message) ? "" : message);
        }
        // Only a positive count is shown, e.g. 199 gives "199" while 0 or -5 clears the amount.
        if (count > 0) {
            fragment.amountEdit.setText(String.valueOf(count));
        } else
            fragment.amountEdit.setText("");
    }
}
