/*
 * Drives operator detection from the mobile number. Each edit queues a full-number lookup, and
 * once four characters exist it either reuses the chosen operator or looks one up by prefix.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PrefixTextWatcher implements TextWatcher {
    final MobileRechargeFragment fragment;

    PrefixTextWatcher(MobileRechargeFragment owner) {
        fragment = owner;
    }


    @Override
    public final void afterTextChanged(Editable s) {
    }


    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Because the lookup is posted to the view's queue, it runs after this edit has been
        // applied and so reads the new number.
        fragment.postpaidRadio.post(new PrefixLookupRunnable(this));
    }


    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() >= 4) {
            if (fragment.selectedOperator != null) {
                fragment.onRechargeResult(fragment.selectedOperator, fragment.selectedCircle);
            } else {
                // Only the first four characters are sent, e.g. 98765 gives 9876.
                fragment.lookupOperatorByPrefix(s.toString().substring(0, 4));
            }
        } else if (s.length() < 4) {
            fragment.operatorEdit.setText("");
            fragment.selectedOperator = null;
            fragment.specialCaseGroup.setVisibility(View.GONE);
            if (fragment.refreshing) {
                fragment.amountEdit.setText("");
                fragment.resetOperatorDetails();
            }
        }
    }
}
