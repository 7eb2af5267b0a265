/*
 * A Spinner that, when tapped, shows its adapter's items in an alert dialog built on that same
 * adapter instead of the default dropdown. The choice goes to a SpinnerItemClickListener that is
 * given this spinner.
 */
package com.bravotra.recharge.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.Spinner;

public class DialogSpinner extends Spinner {
	private DialogSpinner(Context context) {
		super(context);
	}

	public DialogSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DialogSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private DialogSpinner(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private DialogSpinner(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes, int mode) {
		super(context, attrs, defStyleAttr, defStyleRes, mode);
	}

	@Override
	public boolean performClick() {
		// Show the spinner's items in a dialog instead of the default dropdown.
		AlertDialog dialog = new AlertDialog.Builder(getContext())
		.setAdapter((ListAdapter) getAdapter(), new SpinnerItemClickListener(this))
		.create();

		dialog.show();
		// Returning true marks the click as handled, and since super.performClick is not called,
		// Spinner's own popup is not opened.
		return true;
	}
}
