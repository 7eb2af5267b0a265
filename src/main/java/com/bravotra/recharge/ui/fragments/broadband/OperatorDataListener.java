/*
 * Turns an operator lookup response into a new operator and circle on the data fragment and
 * displays them through showOperatorOrCircle. Nothing changes unless the result is 1 and data is
 * present.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import com.android.volley.Response;
import com.bravotra.recharge.model.OperatorLookupResponse;
import com.bravotra.recharge.model.SavedCount;
import com.bravotra.recharge.model.SavedLabel;

final class OperatorDataListener implements Response.Listener {
	final DataRechargeFragment fragment;

	OperatorDataListener(DataRechargeFragment fragment) {
		this.fragment = fragment;
	}

	private void applyPlanResponse(OperatorLookupResponse response) {
		if (response.getResult() == 1 && null != response.getData()) {
			fragment.operator = new SavedCount();
			// Each field is copied only when non-null, so a missing value stays unset on the fresh
			// object instead of carrying over the previous one.
			if (null != response.getData().getOperatorName()) {
				fragment.operator.setOperatorName(response.getData().getOperatorName());
			}
			if (null != response.getData().getOperatorCode()) {
				fragment.operator.setOperatorCode(response.getData().getOperatorCode());
			}
			fragment.circle = new SavedLabel();
			if (null != response.getData().getCircleCode()) {
				fragment.circle.setCircleCode(response.getData().getCircleCode());
			}
			if (null != response.getData().getCircleFullDesc()) {
				fragment.circle.setCircleName(response.getData().getCircleFullDesc());
			}
			fragment.showOperatorOrCircle(fragment.operator,
					fragment.circle);
		}
	}

	@Override
	public final void onResponse(Object aObject) {
		applyPlanResponse((OperatorLookupResponse) aObject);
	}
}
