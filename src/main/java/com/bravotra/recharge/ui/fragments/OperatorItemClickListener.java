/*
 * Handles taps on the operator list by reading the tapped row's OperatorTag. A circle row reports
 * its operator and circle. An operator row scrolls to the top of the list when type is 0;
 * otherwise it reports the operator with no circle.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.bravotra.recharge.utils.expandablerecycler.ExpandableRecyclerView;

final class OperatorItemClickListener implements ExpandableRecyclerView.ChildClickListener {
    final OperatorListFragment fragment;

    OperatorItemClickListener(OperatorListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onChildClick(ExpandableRecyclerView parent, View view) {
        // A row without a tag is ignored.
        OperatorListFragment.OperatorTag tag = (OperatorListFragment.OperatorTag) view.getTag();
        if (tag != null) {
            if (tag.childPosition != -1) {
                if (this.fragment.callback != null) {
                    // popBackStackImmediate removes the fragment synchronously, before the
                    // callback is invoked.
                    this.fragment.getActivity().getSupportFragmentManager().popBackStackImmediate();
                    this.fragment.callback.onOperatorSelected(this.fragment.operators.get(tag.groupPosition).getOperator(), this.fragment.operators.get(tag.groupPosition).getCircles().get(tag.childPosition));
                }
            } else if (this.fragment.type == 0) {
                // Scrolls by the row's top offset. For example, a row at top 300 px moves up 300
                // px to the list's top edge.
                parent.smoothScrollBy(0, view.getTop());
            } else {
                this.fragment.getActivity().getSupportFragmentManager().popBackStackImmediate();
                this.fragment.callback.onOperatorSelected(this.fragment.operators.get(tag.groupPosition).getOperator(), null);
            }
        }
        // Always returns false, whichever branch ran.
        return false;
    }
}
