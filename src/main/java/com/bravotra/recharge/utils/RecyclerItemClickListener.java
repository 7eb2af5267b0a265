/*
 * Item touch listener for a RecyclerView. It sends each event over a child row to a
 * GestureDetector backed by ItemGestureListener. When the detector reports a gesture, such as a
 * single tap, it calls onItemClick. The callbacks carry no item or position.
 */
package com.bravotra.recharge.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    OnItemClickListener listener;
    private GestureDetector gestureDetector;

    private RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new ItemGestureListener(this, recyclerView));
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // Because of short-circuiting, the detector only sees events over a child and only while a
        // listener is set, so long presses start only on a row.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick();
        }
        // Always returning false means the RecyclerView never hands the gesture over, so
        // onTouchEvent below is never called for it.
        return false;
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    public interface OnItemClickListener {
        public void onItemClick();

        public void onItemLongPress();
    }
}
