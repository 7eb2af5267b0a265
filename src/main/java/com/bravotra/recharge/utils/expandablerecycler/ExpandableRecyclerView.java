/*
 * A RecyclerView plus an abstract adapter that shows a two-level list as flat rows. The adapter
 * keeps the indexes of expanded groups and maps each row position to a group and child index by
 * walking the groups in order; item count, view type and binding all go through that mapping. A
 * tap on a group row toggles its index and rebinds every row, then the tap goes to the listener of
 * the ExpandableRecyclerView the adapter is attached to.
 */
package com.bravotra.recharge.utils.expandablerecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * A RecyclerView showing groups whose children appear under them once a group row is tapped.
 * Every tap on a clickable row also goes to the ChildClickListener.
 */
public class ExpandableRecyclerView extends RecyclerView {

    /**
     * Read by the adapter through its parent field; while it is null, taps are not reported.
     */
    private ChildClickListener childClickListener;

    public ExpandableRecyclerView(Context context) {
        super(context);
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnChildClickListener(ChildClickListener listener) {
        this.childClickListener = listener;
    }

    public interface ChildClickListener {
        boolean onChildClick(ExpandableRecyclerView parent, View view);
    }

    public abstract static class ExpandableViewHolder extends RecyclerView.ViewHolder {
        public ExpandableViewHolder(View itemView) {
            super(itemView);
        }

        public abstract int getChildPosition();

        public abstract int getGroupPosition();

        protected abstract boolean isClickable();
    }

    /**
     * Flattens the groups and the children of expanded groups into one list of rows.
     */
    public abstract static class ExpandableAdapter extends RecyclerView.Adapter<ExpandableViewHolder> {
        /**
         * Holds group indexes, not group objects, so adding or removing groups leaves the expanded
         * state tied to positions.
         */
        private final Set<Integer> expandedGroups = new HashSet<Integer>();
        private ExpandableRecyclerView parent;

        protected abstract ExpandableViewHolder onCreateItemViewHolder(ViewGroup parent);

        protected abstract void onBindGroupViewHolder(ExpandableViewHolder holder, int groupPosition);

        protected abstract void onBindChildViewHolder(ExpandableViewHolder holder, int groupPosition, int childPosition);

        protected abstract int getChildCount(int groupPosition);

        protected abstract int getGroupCount();

        public abstract Object getGroup(int groupPosition);

        protected abstract int getGroupViewType();

        protected abstract int getChildViewType();

        /** Group and child index of a row; the child index is -1 for a group row. */
        private int[] locate(int position) {
            // Linear in the group count and run for every view type, bind and click. Example: two
            // groups, group 0 expanded with 2 children: position 0 gives {0,-1}, 1 gives {0,0}, 2
            // gives {0,1}, 3 gives {1,-1}; any position past the end gives {-1,-1}.
            for (int group = 0; group < getGroupCount(); group++) {
                if (position == 0)
                    return new int[]{group, -1};
                position--;
                int children = expandedGroups.contains(group) ? getChildCount(group) : 0;
                if (position < children)
                    return new int[]{group, position};
                position -= children;
            }
            return new int[]{-1, -1};
        }

        @Override
        public int getItemCount() {
            int count = 0;
            // Must agree with locate: one row per group plus its children only while the group is
            // expanded.
            for (int group = 0; group < getGroupCount(); group++)
                count += 1 + (expandedGroups.contains(group) ? getChildCount(group) : 0);
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            return locate(position)[1] < 0 ? getGroupViewType() : getChildViewType();
        }

        @Override
        public ExpandableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is not used: one creator serves group and child rows, so the subclass tells
            // them apart when binding.
            return onCreateItemViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(final ExpandableViewHolder holder, int position) {
            int[] location = locate(position);
            if (location[1] < 0)
                onBindGroupViewHolder(holder, location[0]);
            else
                onBindChildViewHolder(holder, location[0], location[1]);
            // Only holders whose isClickable is true get a listener; the click reads the holder's
            // current adapter position, not the bound one, so it stays right after rows shift.
            if (holder.isClickable()) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRowClick(holder, view);
                    }
                });
            }
        }

        private void onRowClick(ExpandableViewHolder holder, View view) {
            int position = holder.getAdapterPosition();
            // NO_POSITION comes back while the holder's row has been removed or the data changed
            // before the next layout; it is treated as no row.
            int[] location = position == RecyclerView.NO_POSITION ? new int[]{-1, -1} : locate(position);
            if (location[0] >= 0 && location[1] < 0) {
                // remove returns true for an open group, which closes it; a closed group opens
                // only if it has children, so an empty group never enters the set.
                if (!expandedGroups.remove(location[0]) && getChildCount(location[0]) > 0)
                    expandedGroups.add(location[0]);
                // The whole list is rebound because opening or closing a group shifts every later
                // row.
                notifyDataSetChanged();
            }
            // Group and child rows alike reach the listener, and its boolean result is ignored.
            if (parent != null && parent.childClickListener != null)
                parent.childClickListener.onChildClick(parent, view);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Only an ExpandableRecyclerView is kept; attached to a plain RecyclerView, the
            // adapter still expands groups but reports no taps.
            if (recyclerView instanceof ExpandableRecyclerView)
                parent = (ExpandableRecyclerView) recyclerView;
        }
    }
}
