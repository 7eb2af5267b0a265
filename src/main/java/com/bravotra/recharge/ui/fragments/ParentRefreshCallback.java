package com.bravotra.recharge.ui.fragments;

final class ParentRefreshCallback implements CouponFragment.CouponCallback {

    final CouponFragment parent;

    ParentRefreshCallback(CouponFragment parent) {
        this.parent = parent;
    }

    /**
     * A coupon picked in the detail dialog counts as the user's own pick, which the parent keeps.
     */
    @Override
    public final void onChanged() {
        parent.handleTouch();
    }
}
