package com.bravotra.recharge.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.model.PlanCategoryResponse.PlanCategory;
import com.bravotra.recharge.ui.base.BaseFragment;

import java.io.Serializable;
import java.util.List;

/**
 * Fragment to display mobile plans and receive user's selection
 */
public final class ViewPlansFragment extends BaseFragment {

	/**
	 * The section number, plans, plan type, position and view mode are stored in the arguments
	 * bundle, and onCreate reads them back, so a fragment recreated by the system keeps them.
	 */
	private static final String SECTION_NUMBER = "section_number";
	List<PlanCategory.Plan> plans = null;
	String planType;
	private int sectionNumber;
	private int initialPosition;
	private ListView planList;
	private TextView emptyView;
	private int viewMode;
	OnPlanSelectedListener listener = null;

	/**
	 * Creates new instance of ViewPlansFragment
	 */
	public static ViewPlansFragment newInstance(int sectionNumber,
                                                List<PlanCategory.Plan> plans, String planType,
                                                int selectedPosition, Integer viewMode) {
		ViewPlansFragment fragment = new ViewPlansFragment();
		Bundle args = new Bundle();
		args.putInt(SECTION_NUMBER, sectionNumber);
		args.putSerializable("plans", (Serializable) plans);
		args.putString("planType", planType);
		args.putInt("position", selectedPosition);
		// viewMode is unboxed here, so a null value throws NullPointerException.
		args.putInt("viewMode", viewMode);
		fragment.setArguments(args);
		fragment.plans = plans;
		fragment.planType = planType;
		fragment.initialPosition = selectedPosition;
		fragment.sectionNumber = sectionNumber;
		fragment.viewMode = viewMode;

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		plans = (List<PlanCategory.Plan>) args.getSerializable("plans");
		planType = args.getString("planType");
		initialPosition = args.getInt("position");
		sectionNumber = args.getInt(SECTION_NUMBER);
		viewMode = args.getInt("viewMode");
	}

	/**
	 * Keeps the activity as listener when it implements OnPlanSelectedListener
	 */
	@Override
	public void onAttach(Activity activity) {
		// If the activity does not implement the interface, listener stays null.
		if (activity instanceof OnPlanSelectedListener) {
			this.listener = (OnPlanSelectedListener) activity;
		}
		super.onAttach(activity);
	}

	/**
	 * Inflates view and shows plans in list
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_view_plan, container,
				false);
		emptyView = (TextView) rootView.findViewById(R.id.viewplan_no_item);
		planList = (ListView) rootView.findViewById(R.id.viewplans_recycler_view);
		// API 21 and above use list_selector; older versions use default_list_selector.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			planList.setSelector(R.drawable.list_selector);
		} else {
			planList.setSelector(R.drawable.default_list_selector);
		}
		planAdapter = new PlanAdapter(plans, getActivity());
		planList.setAdapter(planAdapter);
		planList.setOnItemClickListener(new PlanItemClickListener(this));
		planList.setSelection(initialPosition);

		// A null or empty list shows the empty view.
		if (plans != null && plans.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
		return rootView;
	}

	/**
	 * OnPlanSelectedListener 
	 * @note Receives the plan selected by the user.
	 *
	 */
	public interface OnPlanSelectedListener {
		void onPlanSelected(PlanCategory.Plan plan, String planType);
	}

	private PlanAdapter planAdapter;

	/**
	 * Adapter for Plan List View
	 *
	 */
	public final class PlanAdapter extends BaseAdapter {

		private List<PlanCategory.Plan> plans;

		private Context context;

        /**
         * Creates plan adapter
         */
		public PlanAdapter(List<PlanCategory.Plan> plans, Context context) {
			this.plans = plans;
			this.context = context;
		}

        public final class PlanViewHolder {
			public TextView amountView, talktimeView, descriptionView, validityView;

            /**
             * Creates view holder for plan list item
             */
            public PlanViewHolder(View convertView) {

				amountView = (TextView) convertView.findViewById(R.id.item_amount);
				talktimeView = (TextView) convertView.findViewById(R.id.item_talktime);
				descriptionView = (TextView) convertView.findViewById(R.id.item_description);
				validityView = (TextView) convertView.findViewById(R.id.item_validity);
			}
		}
		public PlanViewHolder viewHolder;

		/**
		 * Getter for number of plans
		 */
		@Override
		public int getCount() {
			// Null plans count as an empty list.
			return plans != null ? plans.size() : 0;
		}

		
		@Override
		public Object getItem(int position) {
			return plans != null ? plans.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position.
			return position;
		}

        /**
         * View getter
         */
		@Override
		public View getView(int position, View convertView,
                            ViewGroup parent) {
			View view = convertView;
			// New rows inflate the layout and keep their holder in the tag. Recycled rows reuse
			// that holder.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				view = inflater.inflate(R.layout.viewplan_item, null);
				viewHolder = new PlanViewHolder(view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (PlanViewHolder) view.getTag();
			}
			// Any error binding a row is logged, and the row's text is cleared so a recycled row
			// does not keep the text of the plan it last showed.
			try {
				PlanCategory.Plan plan = plans.get(position);
				// For an amount of 199 this shows "Rs 199".
				viewHolder.amountView.setText("Rs " + plan.getAmount());
				viewHolder.descriptionView.setText(Html.fromHtml(plan
						.getDescription()));
				viewHolder.validityView.setText(buildSummarySpan(
						context.getString(R.string.view_summery_validity),
						" " + plan.getValidity() + " Days"));
				viewHolder.talktimeView
						.setText(buildSummarySpan(context
								.getString(R.string.view_summery_talktime),
								" Rs " + plan.getTalkTime()));
				adjustPlanSummaryVisibily(viewHolder);
			} catch (Exception e) {
				e.printStackTrace();
				viewHolder.amountView.setText("");
				viewHolder.descriptionView.setText("");
				viewHolder.validityView.setText("");
				viewHolder.talktimeView.setText("");
			}

			return view;
		}

		/**
		 * Creates colorized plan summary string
		 */
		private SpannableString buildSummarySpan(String label, String value) {
			// With label "Valid:" and value " 28 Days", text is "Valid:  28 Days". The first span
			// covers 0 to 6 and the second covers value. indexOf finds the first match, so the
			// second span lands at the end only when label does not contain value.
			String text = label + " " + value;
			SpannableString ss = new SpannableString(text);
			ss.setSpan(new TextAppearanceSpan(getActivity(),
					R.style.viewplan_style_str1), 0, label.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new TextAppearanceSpan(getActivity(),
					R.style.viewplan_style_str2), text.indexOf(value),
					text.indexOf(value) + value.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return ss;
		}

		private void adjustPlanSummaryVisibily(PlanViewHolder viewHolder) {
			// 1 shows both lines, 2 hides both, 3 shows validity only. Other values change
			// nothing, so a recycled row keeps its earlier visibility.
			switch (viewMode) {
			case 1:
				// all details
				viewHolder.validityView.setVisibility(View.VISIBLE);
				viewHolder.talktimeView.setVisibility(View.VISIBLE);
				break;
			case 2:
				// hide all details
				viewHolder.validityView.setVisibility(View.GONE);
				viewHolder.talktimeView.setVisibility(View.GONE);
				break;
			case 3:
				// show only validity
				viewHolder.validityView.setVisibility(View.VISIBLE);
				viewHolder.talktimeView.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * @note Nothing to do on a change of network connectivity state.
	 */
	@Override
	protected void onConnectivityChanged(boolean connected) {
	}

	/*
	 * @note Tap to Back-button on Action Bar. Navigates back. 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item is consumed after navigating back; other items go to the superclass.
		boolean retVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}

}
