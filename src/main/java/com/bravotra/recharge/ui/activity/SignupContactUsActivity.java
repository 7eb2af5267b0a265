/*
 * Contact-us screen with a white-titled toolbar, an Up arrow and the contactus title. On a fresh
 * start it loads config data through AppUtils when the network is available, and otherwise shows a
 * short network-not-found toast.
 */
package com.bravotra.recharge.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.bravotra.recharge.R;
import com.bravotra.recharge.ui.base.BaseActionBarActivity;
import com.bravotra.recharge.utils.AppUtils;

public class SignupContactUsActivity extends BaseActionBarActivity {
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactus);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		setSupportActionBar(toolbar);
		// A non-null savedInstanceState means the activity was recreated, for example on rotation,
		// so the config load and toast run only on a fresh start.
		if (savedInstanceState == null) {
			boolean networkAvailable = AppUtils.isNetworkAvailable(this);
			if (networkAvailable)
				AppUtils.loadConfigData(this);
			else
				Toast.makeText(this, R.string.network_not_found, Toast.LENGTH_SHORT).show();
		}
		ActionBar actionBar = getSupportActionBar();
		actionBar.show();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
		setTitle(getString(R.string.contactus));
	}
}
