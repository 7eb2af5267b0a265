/*
 * Shows the operators of one category as an expandable list and reports the user's pick to the
 * host activity. Each operator is a group row and its circles are child rows. newInstance saves
 * type and category in the arguments. onActivityCreated reads them back, loads operator-circle
 * links from RechargeQueries and, in one mode, strips circles and some operators before giving
 * that same list to OperatorAdapter. Each row view carries an OperatorTag with its group and child
 * positions, which OperatorItemClickListener uses to find the picked operator and circle.
 */
package com.bravotra.recharge.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.OperatorPlanLink;
import com.bravotra.recharge.model.SavedCount;
import com.bravotra.recharge.model.SavedLabel;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.expandablerecycler.ExpandableRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Renders the list of operators based on the category
 */
public final class OperatorListFragment extends BaseFragment {
    /**
     * View-type codes returned by getGroupViewType and getChildViewType so the list can tell group
     * rows from child rows. Both kinds of row inflate the same layout.
     */
    private static final int VIEW_TYPE_GROUP = 0;
    private static final int VIEW_TYPE_CHILD = 1;

    /**
     * Set in onCreateView, which runs before onActivityCreated, and used there to find the list
     * view.
     */
    private View rootView;
    private ExpandableRecyclerView operatorListView;

    /**
     * Category passed to RechargeQueries.listOperatorCircles. Together with type, it also chooses
     * the filtered mode.
     */
    private int category;
    /**
     * Package-private so OperatorItemClickListener can read it. With type 0, tapping an operator
     * row scrolls the list; with any other value, it selects the operator with no circle.
     */
    int type;

    /**
     * The host activity as an OperatorSelectionListener. onAttach sets it only when the activity
     * implements that interface; otherwise it stays null.
     */
    OperatorSelectionListener callback = null;
    private OperatorAdapter adapter;
    /**
     * Starts empty and is replaced in onActivityCreated. The adapter gets this same list, so
     * positions stored in row tags index straight into it.
     */
    List<OperatorPlanLink> operators = new ArrayList<>();

    public OperatorListFragment() {
    }

    /**
     * Creates a new instance of the operator listing
     */
    public static OperatorListFragment newInstance(int type,int category) {
        // type and category are set as plain fields and also stored in the fragment's
        // arguments so they survive recreation.
        OperatorListFragment fragment = new OperatorListFragment();
        fragment.type = type;
        fragment.category = category;
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        operatorListView = (ExpandableRecyclerView) rootView.findViewById(R.id.operatorlist_view);
        operatorListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Bundle args = getArguments();
        // Values in the arguments win, and the fields act only as defaults for a missing key.
        // After recreation the no-arg constructor leaves both fields at 0, so only the bundle
        // holds the real values.
        if (args != null) {
            type = args.getInt("type", type);
            category = args.getInt("category", category);
        }
        int widgetType = type;
        // Reloaded on every onActivityCreated, replacing the earlier list.
        operators = RechargeQueries.listOperatorCircles(category);

        // for categories 1 and 3 in type 1, plans are hidden and operators without a count are dropped
        if ((category == 1
                || category == 3)
                && widgetType == 1) {
            // An explicit Iterator lets i.remove() drop entries during the loop without a
            // ConcurrentModificationException.
            for (Iterator<OperatorPlanLink> i = operators.iterator(); i.hasNext(); ) {
                OperatorPlanLink data = i.next();
                // Clearing circles leaves each kept operator with zero children, so getChildCount
                // returns 0 and every tap lands on an operator row.
                data.getCircles().clear();
                if (data.getOperator().getType() == 0) {
                    i.remove();
                }
            }
        }

        adapter = new OperatorAdapter(getActivity(), operators);
        operatorListView.setAdapter(adapter);
        // The listener keeps a reference to this fragment and reads type, callback and operators
        // when a row is clicked.
        operatorListView.setOnChildClickListener(new OperatorItemClickListener(this));
    }

    /**
     * Position record attached to each row view as its tag, where -1 means not set. A child
     * position of -1 is how OperatorItemClickListener recognises an operator row.
     */
    final class OperatorTag {
        int groupPosition = -1;
        int childPosition = -1;
    }

    public final void onAttach(Activity activity) {
        if (activity instanceof OperatorSelectionListener) {
            callback = (OperatorSelectionListener) activity;
        }
        super.onAttach(activity);
    }

    /**
     * The layout is inflated without attaching it to the container. The view is kept in rootView
     * for onActivityCreated.
     */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_operator_list, container, false);
        return rootView;
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button acts like Back, and the event is reported as handled.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void onResume() {
        // Each resume tells the base class that connectivity is on and reloads configuration data.
        super.onResume();
        notifyHomeConnectivity(true);
        AppUtils.loadConfigData(getActivity());
    }

    /**
     * Connectivity changes need no action in this fragment.
     */
    @Override
    protected final void onConnectivityChanged(boolean status) {
    }

    /**
     * Implemented by the host activity. plan is null when an operator row is picked in a mode
     * without circles.
     */
    public interface OperatorSelectionListener {
        void onOperatorSelected(SavedCount operator, SavedLabel plan);
    }

    /**
     * Adapter over the operator list. Groups are operators, and the children of a group are that
     * operator's circles.
     */
    private final class OperatorAdapter extends ExpandableRecyclerView.ExpandableAdapter {
        private Context context;
        private ImageLoader imageLoader;
        private List<OperatorPlanLink> operators;

        public OperatorAdapter(Context context, List<OperatorPlanLink> operators) {
            this.context = context;
            this.operators = operators;
            // One shared image loader from AppController serves the icons for all rows.
            this.imageLoader = AppController.getInstance().getImageLoader();
        }

        /**
         * Binds an operator row the same way as onBindGroupViewHolder.
         */
        private void bindGroup(OperatorViewHolder holder, int position) {

            OperatorPlanLink operatorPlan = this.operators.get(position);
            holder.titleView.setText(operatorPlan.getOperator().getOperatorName());
            holder.setGroupPosition(position);
            holder.titleView.setTextColor(getResources().getColor(R.color.dark_grey_color));
            holder.iconView.setVisibility(View.VISIBLE);
            String url = OPERATOR_IMAGE_URL + operatorPlan.getOperator().getOperatorCode() + ".png";
            holder.iconView.setImageUrl(url, imageLoader);
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        /**
         * Binds a circle row the same way as onBindChildViewHolder.
         */
        private void bindChild(OperatorViewHolder holder, int groupPosition, int childPosition) {

            OperatorPlanLink operatorPlan = this.operators.get(groupPosition);
            holder.titleView.setText(operatorPlan.getCircles().get(childPosition).getCircleName());
            holder.setGroupPosition(groupPosition);
            holder.setChildPosition(childPosition);
            holder.titleView.setTextColor(getResources().getColor(R.color.light_grey_color));
            holder.iconView.setVisibility(View.INVISIBLE);
            holder.dividerView.setVisibility(View.INVISIBLE);
        }

        private OperatorViewHolder createGroupHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.operator_list_item, null);
            OperatorViewHolder toReturn = new OperatorViewHolder(v);
            return toReturn;
        }

        private OperatorPlanLink getOperator(int position) {
            return operators.get(position);
        }

        /**
         * Group and child rows share one layout and one holder type, and binding decides how each
         * row looks.
         */
        @Override
        protected final ExpandableRecyclerView.ExpandableViewHolder onCreateItemViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.operator_list_item, null);
            OperatorViewHolder toReturn = new OperatorViewHolder(v);
            return toReturn;
        }

        @Override
        protected final void onBindGroupViewHolder(ExpandableRecyclerView.ExpandableViewHolder viewHolder, int productPosition) {
            OperatorViewHolder operatorHolder = (OperatorViewHolder)viewHolder;
            OperatorPlanLink operatorPlan = this.operators.get(productPosition);
            operatorHolder.titleView.setText(operatorPlan.getOperator().getOperatorName());
            operatorHolder.setGroupPosition(productPosition);
            // Group rows set dark grey text and show the icon and divider. Child rows reverse all
            // three, and each bind sets them because holders are recycled between the two kinds.
            operatorHolder.titleView.setTextColor(getResources().getColor(R.color.dark_grey_color));
            operatorHolder.iconView.setVisibility(View.VISIBLE);
            // The icon URL is the OPERATOR_IMAGE_URL base followed by the operator code and .png.
            // For example, code X1 gives OPERATOR_IMAGE_URL + "X1.png".
            String url = OPERATOR_IMAGE_URL + operatorPlan.getOperator().getOperatorCode() + ".png";
            operatorHolder.iconView.setImageUrl(url, imageLoader);
            operatorHolder.dividerView.setVisibility(View.VISIBLE);

        }

        @Override
        protected final void onBindChildViewHolder(ExpandableRecyclerView.ExpandableViewHolder viewHolder, int productPosition, int variantPosition) {
            OperatorViewHolder operatorHolder = (OperatorViewHolder)viewHolder;
            OperatorPlanLink operatorPlan = this.operators.get(productPosition);
            operatorHolder.titleView.setText(operatorPlan.getCircles().get(variantPosition).getCircleName());
            // Both positions are written so the click listener can look up the operator and its
            // circle.
            operatorHolder.setGroupPosition(productPosition);
            operatorHolder.setChildPosition(variantPosition);
            operatorHolder.titleView.setTextColor(getResources().getColor(R.color.light_grey_color));
            // INVISIBLE, not GONE, keeps the icon's space in the layout.
            operatorHolder.iconView.setVisibility(View.INVISIBLE);
            operatorHolder.dividerView.setVisibility(View.INVISIBLE);
        }

        @Override
        protected final int getChildCount(int productPosition) {
            // Returns zero in the filtered mode, because the circles were cleared.
            return this.operators.get(productPosition).getCircles().size();
        }

        @Override
        protected final int getGroupCount() {
            // A null list counts as zero groups.
            return this.operators != null ? this.operators.size() : 0;
        }

        @Override
        public final Object getGroup(int productPosition) {
            return this.operators.get(productPosition);
        }

        @Override
        protected final int getGroupViewType() {
            return VIEW_TYPE_GROUP;
        }

        @Override
        protected final int getChildViewType() {
            return VIEW_TYPE_CHILD;
        }
    }

    /**
     * Holder that keeps its positions in the OperatorTag on its item view, not in fields, so the
     * click listener can read them from the view alone.
     */
    private final class OperatorViewHolder extends ExpandableRecyclerView.ExpandableViewHolder  {
        TextView titleView;
        NetworkImageView iconView;
        View dividerView;

        public OperatorViewHolder(View itemView) {
            super(itemView);
            // The tag is created once here, and the setters change that same object in place.
            itemView.setTag(new OperatorTag());
            titleView = (TextView) itemView.findViewById(R.id.txt_operator_name);
            iconView = (NetworkImageView) itemView.findViewById(R.id.img_operator_icon);
            dividerView = itemView.findViewById(R.id.operator_divider);
        }

        public final void setGroupPosition(int position) {
            OperatorTag tag = (OperatorTag)this.itemView.getTag();
            tag.groupPosition = position;
            this.itemView.setTag(tag);
        }

        public final void setChildPosition(int position) {
            OperatorTag tag = (OperatorTag)this.itemView.getTag();
            tag.childPosition = position;
            this.itemView.setTag(tag);
        }

        /**
         * Returns -1 until a child position has been set on this view's tag.
         */
        @Override
        public final int getChildPosition() {
            OperatorTag tag = (OperatorTag)this.itemView.getTag();
            return tag.childPosition;
        }

        @Override
        public final int getGroupPosition() {
            OperatorTag tag = (OperatorTag)this.itemView.getTag();
            return tag.groupPosition;
        }

        @Override
        protected final boolean isClickable() {
            // Every row reports clicks, so both operator and circle rows reach
            // OperatorItemClickListener.
            return true;
        }
    }
}
