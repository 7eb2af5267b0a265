/*
 * An edit text that keeps the cursor from moving past the first space-separated token of its
 * trimmed text.
 */
package com.bravotra.recharge.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.devspark.robototextview.widget.RobotoEditText;

public class AmountEditText extends RobotoEditText {

	public AmountEditText(Context context) {
		super(context);
	}

	public AmountEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AmountEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private String getAmount() {
		String[] split = this.getText().toString().trim().split(" ");
		return split.length > 0 ? split[0] : "";
	}

	// Keeps the cursor within the amount, before any text that follows a space.
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {

		// For example, the text "50 INR" gives the amount "50", so a cursor at 4 is moved to 2.
		// The nested callback then receives 2 and stops there.
		String[] split = this.getText().toString().trim().split(" ");
		String amount = split.length > 0 ? split[0] : "";
		if (selStart > amount.length()) {
			this.setSelection(amount.length());
		}
	}
}
