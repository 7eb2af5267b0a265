package com.bravotra.recharge.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.PlanCategoryResponse;
import com.bravotra.recharge.model.PlanCategoryResponse.PlanCategory;
import com.bravotra.recharge.ui.base.BaseActionBarActivity;
import com.bravotra.recharge.ui.fragments.ViewPlansFragment;
import com.bravotra.recharge.utils.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plans of one operator and circle, one tab (ViewPlansFragment) per plan category, loaded with
 * getPlansByOprAndCircle. Started for a result with the extra "WEBVIEW_DATA" = {operator code,
 * circle code, Integer amount, recharge type} (the mobile form adds its top-up/special choice,
 * which the plan list does not use); a picked plan comes back with result code 1 and the extras
 * "PLAN_DATA" (the plan) and "PLAN_CATEGORY" (its category). The tab and row of a plan of the
 * given amount are shown first.
 */
public class ViewPlanActivity extends BaseActionBarActivity implements
		ViewPlansFragment.OnPlanSelectedListener, Response.Listener<PlanCategoryResponse>,
		Response.ErrorListener {

	private ViewPager pager;
	private TextView emptyView;
	private int amount;
	private String rechargeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_plan);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setActionBarTitle(getString(R.string.view_plans_title));
		pager = (ViewPager) findViewById(R.id.viewplans_pager);
		emptyView = (TextView) findViewById(R.id.viewplans_empty);

		Object[] data = (Object[]) getIntent().getSerializableExtra("WEBVIEW_DATA");
		amount = data[2] != null ? (Integer) data[2] : 0;
		rechargeType = (String) data[3];
		Map<String, String> params = new HashMap<String, String>();
		if (data[0] != null)
			params.put("operator", (String) data[0]);
		if (data[1] != null)
			params.put("circle", (String) data[1]);
		params.put("rechargeType", rechargeType);
		AppController.getInstance().addToRequestQueue(this, new GsonRequest<PlanCategoryResponse>(
				this, AppController.baseUrl + "getPlansByOprAndCircle", PlanCategoryResponse.class,
				params, this, this));
	}

	@Override
	public void onResponse(PlanCategoryResponse response) {
		final List<PlanCategory> categories = response.getResult() == 1 && response.getData() != null
				? response.getData() : new ArrayList<PlanCategory>();
		emptyView.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
		// The first plan of the entered amount decides the opening tab and row.
		int tab = 0, row = 0;
		search:
		for (int i = 0; i < categories.size(); i++) {
			List<PlanCategory.Plan> plans = categories.get(i).getPlans();
			for (int j = 0; plans != null && j < plans.size(); j++) {
				if (plans.get(j).getAmount() == amount) {
					tab = i;
					row = j;
					break search;
				}
			}
		}
		pager.setAdapter(new PlanPagerAdapter(getSupportFragmentManager(), categories, tab, row));
		pager.setCurrentItem(tab);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPlanSelected(PlanCategory.Plan plan, String planType) {
		Intent result = new Intent();
		result.putExtra("PLAN_DATA", plan);
		result.putExtra("PLAN_CATEGORY", planType);
		setResult(1, result);
		finish();
	}

	/**
	 * Mobile plans show validity and talktime, DTH and data card plans validity only, the others
	 * neither (ViewPlansFragment view modes 1, 3 and 2).
	 */
	private int getViewMode() {
		if ("1".equals(rechargeType))
			return 1;
		return "2".equals(rechargeType) || "3".equals(rechargeType) ? 3 : 2;
	}

	/** One ViewPlansFragment per category, titled with the category. */
	private final class PlanPagerAdapter extends FragmentStatePagerAdapter {
		private final List<PlanCategory> categories;
		private final int selectedTab;
		private final int selectedRow;

		PlanPagerAdapter(FragmentManager manager, List<PlanCategory> categories, int selectedTab,
				int selectedRow) {
			super(manager);
			this.categories = categories;
			this.selectedTab = selectedTab;
			this.selectedRow = selectedRow;
		}

		@Override
		public Fragment getItem(int position) {
			PlanCategory category = categories.get(position);
			return ViewPlansFragment.newInstance(position, category.getPlans(),
					category.getCategory(), position == selectedTab ? selectedRow : 0, getViewMode());
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return categories.get(position).getCategory();
		}
	}
}
