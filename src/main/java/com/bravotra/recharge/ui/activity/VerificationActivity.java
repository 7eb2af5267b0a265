/*
 * Hosts EnterMobileFragment in the verification container of the activity_recharge layout, adding
 * it only on a fresh start so that recreation does not stack a second copy.
 */
package com.bravotra.recharge.ui.activity;

import android.os.Bundle;

import com.bravotra.recharge.R;
import com.bravotra.recharge.ui.base.BaseFragmentActivity;
import com.bravotra.recharge.ui.fragments.EnterMobileFragment;

public class VerificationActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.verification_container,
							EnterMobileFragment.newInstance()).commit();
		}

	}
}
