/*
 * Forwards every touch on its view to CouponFragment.handleTouch and returns false, so the view's
 * own touch handling still runs.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener
    implements View.OnTouchListener
{

    final CouponFragment fragment;

    TouchListener(CouponFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        fragment.handleTouch();
        return false;
    }
}
