/*
 * Shares a voucher taken from the tapped button's tag. The voucher_share string is formatted with
 * the brand name, code and short description in that order, a space and a fixed app link are
 * appended, and AppUtils.shareText sends the result.
 */
package com.bravotra.recharge.adapter;

import android.view.View;

import com.bravotra.recharge.R;
import com.bravotra.recharge.model.Voucher;
import com.bravotra.recharge.utils.AppUtils;

final class VoucherShareListener implements View.OnClickListener {
	private final VoucherAdapter adapter;

	VoucherShareListener(VoucherAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(View v) {
		if(v.getTag()!= null){
			Voucher voucher = (Voucher)v.getTag();
			String text = String.format(adapter.context.getResources().getString(R.string.voucher_share), voucher.getBrandName(), voucher.getVoucherCode(), voucher.getDescriptionShort());
			text += " ";
			text += "http://share.example/app";
			AppUtils.shareText(text, adapter.context);
		}
	}
}
