package com.bravotra.recharge.ui.fragments;

import android.view.KeyEvent;
import android.view.View;

import com.bravotra.recharge.ui.activity.HomeActivity;

final class VoucherKeyListener implements View.OnKeyListener {

	final VoucherDetailFragment fragment;

	VoucherKeyListener(VoucherDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean wasProcessed = false;
		// Consumes only the back key, on both down and up events, and pops only on the up event.
		// Other keys pass through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				((HomeActivity) fragment.getActivity())
						.getSupportFragmentManager().popBackStack();
			}
			wasProcessed = true;
		}

		return wasProcessed;
	}

}
