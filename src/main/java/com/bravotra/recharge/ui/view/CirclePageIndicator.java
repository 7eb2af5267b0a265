/*
 * Draws one circle per page of a bound ViewPager, with the current page's circle in opaque white
 * and the others in translucent white. setViewPager must come first, because it registers the
 * indicator as the pager's page listener and setCurrentItem then drives that pager. Page events
 * update the current page and are passed on to an optional outside listener. The current page
 * survives state saving through SavedState.
 */
package com.bravotra.recharge.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles under a ViewPager, the current page's circle filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint pageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * This optional listener receives every pager event after the indicator has handled it.
     */
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageFill.setColor(0x66FFFFFF);
        currentFill.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // The radius is a quarter of the height and centres are three radii apart, which leaves a
        // one-radius gap, and the row is centred horizontally. For height 40, width 200 and 3
        // pages: radius 10, step 30, centres at 70, 100 and 130.
        float radius = getHeight() / 4f;
        float step = radius * 3;
        float left = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, getHeight() / 2f, radius, i == currentPage ? currentFill : pageFill);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPagerWithPosition(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // This needs setViewPager to have run first, since viewPager is dereferenced here.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentPage = currentPage;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state that onSaveInstanceState above produced. The super state is
        // handed on first so the base View can restore its own part.
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        currentPage = saved.currentPage;
    }

    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        int currentPage;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Fields are read in the order writeToParcel writes them: the super state, then the page.
         */
        SavedState(Parcel in) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }
    }
}
