/*
 * Shows the refer-and-earn dialog screen, with title, HTML detail and validity text read from the
 * USER_INFO preferences; each is blank when unset. Opening it records the current time under
 * sharePrefShowDate. Back is swallowed, so the OK and Cancel buttons, which set result 0 or 1 and
 * fade out, are the way to close it.
 */
package com.bravotra.recharge.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.ui.base.BaseActionBarActivity;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.Calendar;

public class ReferAndEarnActivity extends BaseActionBarActivity implements
		View.OnClickListener {
	@Override
	public void onClick(View view) {
		// The result is set before finish so the caller receives 0 for OK or 1 for Cancel; any
		// other view finishes without setting a result.
		switch (view.getId()) {
		case R.id.txtOk:
			setResult(0);
			finish();
			// Called right after finish, so it replaces this screen's closing animation with a
			// fade.
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			break;
		case R.id.txtCancel:
			setResult(1);
			finish();
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			break;
		default:
			finish();
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_refer_n_earn);
		TextView title = (TextView) findViewById(R.id.txtDialogTitle);
		TextView detail = (TextView) findViewById(R.id.txtDialogDetail);
		TextView validity = (TextView) findViewById(R.id.txtDialogValid);

		title.setText(getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).getString("title", ""));
		// Detail is rendered through Html.fromHtml, so markup stored in the preference shows as
		// formatted text.
		detail.setText(Html.fromHtml(getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE)
				.getString("detail", "")));
		validity.setText(getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).getString(
				"validity", ""));

		TextView okTxt = (TextView) findViewById(R.id.txtOk);
		TextView cancelTxt = (TextView) findViewById(R.id.txtCancel);
		okTxt.setOnClickListener(this);
		cancelTxt.setOnClickListener(this);
		// Stores the show time as epoch milliseconds in the same USER_INFO preferences, through
		// the application context; commit writes synchronously on the calling thread.
		SharedPreferences.Editor editor = AppController.getInstance()
				.getApplicationContext()
				.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit();
		editor.putLong("sharePrefShowDate", Calendar.getInstance()
				.getTimeInMillis());
		editor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Consuming Back means the dialog closes only through its buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			handled = true;
		else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
