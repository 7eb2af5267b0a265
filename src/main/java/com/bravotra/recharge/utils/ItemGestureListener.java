/*
 * Gesture callbacks for RecyclerItemClickListener. Returning true from onSingleTapUp makes the
 * detector report a tap, which the owner turns into onItemClick. A long press over a child row is
 * forwarded to the owner's listener as onItemLongPress.
 */
package com.bravotra.recharge.utils;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {
    final RecyclerItemClickListener owner;
    private final RecyclerView recyclerView;

    ItemGestureListener(RecyclerItemClickListener owner, RecyclerView recyclerView) {
        this.owner = owner;
        this.recyclerView = recyclerView;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && owner.listener != null) {
            owner.listener.onItemLongPress();
        }
    }
}
