/*
 * Turns a successful operator lookup response into the fragment's selected operator and circle,
 * then hands both to onRechargeResult so the form reflects them.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import com.android.volley.Response;
import com.bravotra.recharge.model.OperatorLookupResponse;
import com.bravotra.recharge.model.SavedCount;
import com.bravotra.recharge.model.SavedLabel;

final class RechargeQueryListener implements Response.Listener {
    final MobileRechargeFragment fragment;

    RechargeQueryListener(MobileRechargeFragment owner) {
        fragment = owner;
    }


    private void handleResponse(OperatorLookupResponse response) {
        if (response.getResult() == 1 && response.getData() != null) {
            fragment.selectedOperator = new SavedCount();

            if (response.getData().getOperatorName() != null)
                fragment.selectedOperator.setOperatorName(response.getData().getOperatorName());
            if (response.getData().getOperatorCode() != null)
                fragment.selectedOperator.setOperatorCode(response.getData().getOperatorCode());

            fragment.selectedCircle = new SavedLabel();

            if (response.getData().getCircleCode() != null)
                fragment.selectedCircle.setCircleCode(response.getData().getCircleCode());
            if (response.getData().getCircleFullDesc() != null)
                fragment.selectedCircle.setCircleName(response.getData().getCircleFullDesc());

            fragment.onRechargeResult(fragment.selectedOperator, fragment.selectedCircle);
        }

    }


    @Override
    public final void onResponse(Object o) {
        // The response object is cast to OperatorLookupResponse, so the request must deliver that
        // type.
        OperatorLookupResponse response = (OperatorLookupResponse) o;
        // A result code other than 1, or missing data, leaves selectedOperator and selectedCircle
        // untouched and triggers nothing.
        if (response.getResult() == 1 && response.getData() != null) {
            // A new SavedCount replaces any earlier one; null name or code fields in the data are
            // skipped, so those setters are never called with null.
            fragment.selectedOperator = new SavedCount();

            if (response.getData().getOperatorName() != null)
                fragment.selectedOperator.setOperatorName(response.getData().getOperatorName());
            if (response.getData().getOperatorCode() != null)
                fragment.selectedOperator.setOperatorCode(response.getData().getOperatorCode());
            // The circle follows the same rule: a new SavedLabel, filled only from a non-null
            // circle code and full description.
            fragment.selectedCircle = new SavedLabel();

            if (response.getData().getCircleCode() != null)
                fragment.selectedCircle.setCircleCode(response.getData().getCircleCode());
            if (response.getData().getCircleFullDesc() != null)
                fragment.selectedCircle.setCircleName(response.getData().getCircleFullDesc());

            // Both fields are assigned before this call, so onRechargeResult and anything reading
            // the fragment see the same pair.
            fragment.onRechargeResult(fragment.selectedOperator, fragment.selectedCircle);
        }


    }
}
