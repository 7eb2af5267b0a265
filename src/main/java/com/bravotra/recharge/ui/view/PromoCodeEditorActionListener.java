/*
 * Validates the promo code on the layout when the soft keyboard sends the Done or Next action;
 * other actions are ignored.
 */
package com.bravotra.recharge.ui.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class PromoCodeEditorActionListener implements TextView.OnEditorActionListener {

	final PromoCodeLayout layout;

	PromoCodeEditorActionListener(PromoCodeLayout layout) {
		this.layout = layout;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
			layout.validatePromoCode();
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs, such as moving focus on Next.
		return false;
	}
}
