package com.bravotra.recharge.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.bravotra.recharge.R;
import com.bravotra.recharge.ui.base.BaseActionBarActivity;
import com.bravotra.recharge.utils.AppUtils;

/**
 * Contact-us screen that also refreshes config data on first open.
 */
public class SignupContactUsActivity extends BaseActionBarActivity {
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_contactus);
		Toolbar localToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		localToolbar.setTitleTextColor(getResources().getColor(R.color.white));
		setSupportActionBar(localToolbar);
		// Config loads only on first creation, not when restored from saved state. With no
		// network, a short toast is shown instead.
		if (paramBundle == null) {
			boolean bool = AppUtils.isNetworkAvailable(this);
			if (bool)
				AppUtils.loadConfigData(this);
			else
				Toast.makeText(this, R.string.network_not_found, 0).show();
		}
		ActionBar localActionBar = getSupportActionBar();
		localActionBar.show();
		localActionBar.setDisplayHomeAsUpEnabled(true);
		localActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
		setTitle(getString(R.string.contactus));
	}
}
