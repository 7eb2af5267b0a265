/*
 * Feeds an expandable navigation list from a list of MenuItem2 groups, each holding its own list
 * of child items. Group rows inflate custom_drawer_item and child rows inflate
 * drawer_sub_menu_item, and both copy the item's label and icon resource into the row. Each group
 * row also picks one of three trailing decorations from its position and from
 * isAvailable(context). Group and child ids are just their positions, and hasStableIds reports
 * false, so the list cannot match rows across data changes by id.
 */
package com.bravotra.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.model.MenuItem2;
import com.bravotra.recharge.utils.AppUtils;

import java.util.List;

public final class DrawerExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;

	private List<MenuItem2> groups;

	public DrawerExpandableAdapter(Context context, List<MenuItem2> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null instead of indexing when the group's child list is empty, and getChildView
		// then skips binding.
		return groups.get(groupPosition).getChildren().size() > 0 ? groups.get(groupPosition).getChildren().get(childPosition) : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		CheckedTextView textView;
		ImageView iImageView;
		MenuItem2 child = (MenuItem2) getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the root layout's own layout parameters are not applied;
			// a recycled convertView is reused as it is.
			convertView = inflater.inflate(R.layout.drawer_sub_menu_item, null);
		}
		if (child != null) {
			textView = (CheckedTextView) convertView.findViewById(R.id.drawer_item_text);
			iImageView = (ImageView) convertView.findViewById(R.id.drawer_item_icon);
			textView.setText(child.getLabel());
			iImageView.setImageResource(child.getIconRes());
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChildren().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		CheckedTextView textView;
		MenuItem2 group = (MenuItem2) getGroup(groupPosition);

		ImageView iImageView;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.custom_drawer_item, null);
		}

		textView = (CheckedTextView) convertView.findViewById(R.id.drawer_item_text);
		iImageView = (ImageView) convertView.findViewById(R.id.drawer_item_icon);

		final ImageView dropdownIndicator = (ImageView) convertView.findViewById(R.id.dropdown);
		textView.setText(group.getLabel());
		iImageView.setImageResource(group.getIconRes());

		
		// reset any earlier drawables
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// Applies 6dp of right padding, converted to pixels by AppUtils.dpToPx, on every bind so
		// that recycled rows share the same inset.
		textView.setPadding(0, 0, AppUtils.dpToPx(context, 6), 0);

		// There are three cases. An unavailable group past the first two positions shows no
		// decoration. Any available group hides the arrow and shows a red dot drawable on the
		// text's right. Only an unavailable group at position 0 or 1 shows the arrow, which points
		// down while expanded. For example, group 3 unavailable shows nothing, and group 1
		// unavailable shows an arrow.
		if (groupPosition != 0 && groupPosition != 1 && !group.isAvailable(context)) {
			dropdownIndicator.setVisibility(View.GONE);
		} else if (group.isAvailable(context)) {
			dropdownIndicator.setVisibility(View.GONE);
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_dot, 0);
			textView.setCompoundDrawablePadding(AppUtils.dpToPx(context, 1));
		} else {
			dropdownIndicator.setVisibility(View.VISIBLE);
			if (isExpanded) {
				dropdownIndicator.setImageResource(R.drawable.arrow_down_drawer);
			} else {
				dropdownIndicator.setImageResource(R.drawable.arrow_drawer);
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
