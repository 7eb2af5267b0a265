/*
 * Shares a voucher as text: on click it reads the Voucher from the view's tag, fills the
 * voucher_share string resource, appends a fixed link and passes the text to AppUtils.shareText.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.bravotra.recharge.R;
import com.bravotra.recharge.model.Voucher;
import com.bravotra.recharge.utils.AppUtils;

final class VoucherShareListener implements View.OnClickListener {

	final VoucherDetailFragment fragment;

	VoucherShareListener(VoucherDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		Voucher voucher = v.getTag() == null ? null : (Voucher) v.getTag();
		if (voucher != null) {
			String baseMessage = fragment.getResources().getString(
					R.string.voucher_share);
			// The placeholders are filled in order: name, code, then title.
			baseMessage = String.format(baseMessage, voucher.getName(),
					voucher.getVoucherCode(), voucher.getTitle());
			baseMessage += " "
					+ "http://link.example/voucher";
			AppUtils.shareText(baseMessage, fragment.getActivity());
		}
	}

}
