/*
 * Supplies a checkbox as a menu item's action view: onCreateActionView inflates the
 * checkbox_action_provider layout and registers this provider on its checkbox, and each later
 * change of the checked state shows a short toast reading checked or unchecked.
 */
package com.bravotra.recharge.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.bravotra.recharge.R;

public final class CheckboxActionProvider extends android.support.v4.view.ActionProvider implements
		CompoundButton.OnCheckedChangeListener {

	private final Context context;

	public CheckboxActionProvider(final Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View onCreateActionView() {
		final View checkboxView = LayoutInflater.from(context).inflate(
				R.layout.checkbox_action_provider, null);

		final CheckBox checkbox = (CheckBox) checkboxView
				.findViewById(R.id.checkbox);
		checkbox.setOnCheckedChangeListener(this);

		return checkboxView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Matching on the checkbox id keeps the toast to that one view; changes from other buttons
		// are ignored.
		switch (buttonView.getId()) {
		case R.id.checkbox:
			Toast.makeText(context, isChecked ? "checked" : "unchecked",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private static String getCheckboxLabel() {
		return "Checkbox";
	}
}
