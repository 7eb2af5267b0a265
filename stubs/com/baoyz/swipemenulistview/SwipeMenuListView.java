// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not served), with the
// members its callers use. A small working ListView: each row is wrapped with the menu its
// SwipeMenuCreator builds; swiping a row left slides its menu buttons in (more than half open
// stays open), and tapping a button calls the OnMenuItemClickListener back with (row position,
// button index) and then closes the menu unless the listener returns true.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose setAdapter wraps the caller's adapter in MenuAdapter, which returns each row
 * inside a Row. The Row reuses the caller's view and rebuilds its buttons only when the list's
 * creator has changed. Touches reach swipe() from both onInterceptTouchEvent and onTouchEvent. The
 * fields touched, downX, downY and swiping carry one gesture from down to up, and opened records
 * the row left open. A down on any other row closes that open row. Once a move passes the touch
 * slop and is more horizontal than vertical, the list's own handling gets a cancel and the row
 * follows the finger. On release the row snaps open without animation if it is past half the menu
 * width. Only closing uses the close interpolator.
 */
public class SwipeMenuListView extends ListView {

	/** OnMenuItemClickListener as the callers have it (ProGuard dropped the menu argument). */
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, int index);
	}

	private SwipeMenuCreator creator;
	private OnMenuItemClickListener listener;
	private Interpolator closeInterpolator;
	private Row touched, opened;
	private float downX, downY;
	private boolean swiping;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
		invalidateViews();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	public void setCloseInterpolator(Interpolator interpolator) {
		closeInterpolator = interpolator;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onTouchEvent(ev);
	}

	/** Tracks a horizontal drag on one row; true while the drag is a swipe. */
	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				View v = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
				touched = v instanceof Row ? (Row) v : null;
				if (opened != null && opened != touched) {
					opened.close(true);
					opened = null;
				}
				downX = ev.getX();
				downY = ev.getY();
				swiping = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				if (!swiping && touched != null && touched.menuWidth > 0 && Math.abs(dx) > Math.abs(ev.getY() - downY)
						&& Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					swiping = true;
					if (getParent() != null)
						getParent().requestDisallowInterceptTouchEvent(true);
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (swiping)
					touched.slide((touched == opened ? -touched.menuWidth : 0) + dx);
				return swiping;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!swiping)
					return false;
				swiping = false;
				if (touched.content.getTranslationX() < -touched.menuWidth / 2f) {
					touched.slide(-touched.menuWidth);
					opened = touched;
				} else {
					touched.close(true);
					opened = null;
				}
				return true;
		}
		return false;
	}

	/** One list row: the adapter's view, with its menu buttons lying behind its right edge. */
	final class Row extends FrameLayout {
		View content;
		final LinearLayout menu;
		int position, menuWidth;
		SwipeMenuCreator madeBy;

		Row(Context context) {
			super(context);
			menu = new LinearLayout(context);
			menu.setVisibility(GONE);
			addView(menu, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
		}

		void bind(View view, int position) {
			this.position = position;
			if (view != content) {
				if (content != null)
					removeView(content);
				content = view;
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				addView(view, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
			}
			if (madeBy != creator)
				buildMenu();
			slide(0);
		}

		private void buildMenu() {
			madeBy = creator;
			menu.removeAllViews();
			menuWidth = 0;
			if (creator == null)
				return;
			SwipeMenu built = new SwipeMenu();
			creator.create(built);
			for (int n = 0; n < built.items.size(); n++) {
				SwipeMenuItem item = built.items.get(n);
				TextView button = new TextView(getContext());
				button.setText(item.title);
				if (item.titleSize > 0)
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				button.setTextColor(item.titleColor);
				button.setGravity(Gravity.CENTER);
				button.setBackground(item.background);
				final int index = n;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener == null || !listener.onMenuItemClick(position, index))
							close(true);
					}
				});
				menu.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
				menuWidth += item.width;
			}
		}

		/** Moves the row to offset tx (0 = closed, -menuWidth = fully open). */
		void slide(float tx) {
			tx = Math.max(-menuWidth, Math.min(0, tx));
			content.animate().cancel();
			menu.animate().cancel();
			content.setTranslationX(tx);
			menu.setTranslationX(menuWidth + tx);
			menu.setVisibility(tx < 0 ? VISIBLE : GONE);
		}

		void close(boolean animate) {
			if (opened == this)
				opened = null;
			if (!animate || content.getTranslationX() == 0) {
				slide(0);
				return;
			}
			content.animate().translationX(0).setInterpolator(closeInterpolator);
			menu.animate().translationX(menuWidth).setInterpolator(closeInterpolator).withEndAction(new Runnable() {
				@Override
				public void run() {
					menu.setVisibility(GONE);
				}
			});
		}
	}

	/** Wraps the caller's adapter so that each row comes inside a Row. */
	private final class MenuAdapter implements WrapperListAdapter {
		final ListAdapter inner;

		MenuAdapter(ListAdapter inner) {
			this.inner = inner;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
			row.bind(inner.getView(position, row.content, parent), position);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return inner;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			inner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			inner.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return inner.isEmpty();
		}
	}
}
