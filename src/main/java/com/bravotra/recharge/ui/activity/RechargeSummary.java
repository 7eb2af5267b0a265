/*
 * Hosts one fragment under a toolbar titled for review and pay. The intent's SUMMARY flag picks
 * the fragment: when true, the DATAS extra is cast to RechargeOrder and shown by
 * PaymentSummaryFragment; otherwise it goes unchanged to RechargeResponseFragment. The Up button
 * finishes the activity, and every pending transition is forced to slide in from the left and out
 * to the right.
 */
package com.bravotra.recharge.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bravotra.recharge.R;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.ui.base.BaseActionBarActivity;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.ui.fragments.PaymentSummaryFragment;
import com.bravotra.recharge.ui.fragments.RechargeResponseFragment;

import java.io.Serializable;

public class RechargeSummary extends BaseActionBarActivity {
	/**
	 * Builds and installs the fragment the same way onCreate does. With SUMMARY true, the DATAS
	 * extra must be a RechargeOrder, or the cast throws ClassCastException.
	 */
	private void showSummaryFragment() {
		boolean onlySummary = getIntent().getBooleanExtra(
				"com.bravotra.recharge.SUMMARY", false);
		Serializable data = getIntent().getSerializableExtra(
				"com.bravotra.recharge.DATAS");
		BaseFragment fragment;
		if (onlySummary)
			fragment = PaymentSummaryFragment
					.newInstance((RechargeOrder) data);
		else {
			fragment = RechargeResponseFragment
					.newInstance(data);
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.container_home,
				fragment);
		transaction.commit();
	}

	private void buildHomeIntent() {
		new Intent(this, HomeActivity.class);
	}

	@Override
	public void onBackPressed() {
		// The system handles Back only while the fragment back stack holds at most one entry; with
		// two or more, the press is ignored and nothing is popped.
		if (getSupportFragmentManager().getBackStackEntryCount() <= 1)
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_summary_recharge);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.show();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.action_bar_color)));
		setTitle(getString(R.string.ps_review_pay));
		boolean onlySummary = getIntent().getBooleanExtra(
				"com.bravotra.recharge.SUMMARY", false);
		Serializable data = getIntent().getSerializableExtra(
				"com.bravotra.recharge.DATAS");
		BaseFragment fragment;
		if (onlySummary)
			fragment = PaymentSummaryFragment
					.newInstance((RechargeOrder) data);
		else {
			fragment = RechargeResponseFragment.newInstance(data);
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// replace rather than add, so when a recreated activity runs onCreate again, the restored
		// fragment is swapped out and the container still holds one fragment.
		transaction.replace(R.id.container_home, fragment);
		transaction.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}
}
