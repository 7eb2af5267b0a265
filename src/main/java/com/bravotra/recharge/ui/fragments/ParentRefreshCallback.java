package com.bravotra.recharge.ui.fragments;

final class ParentRefreshCallback implements CouponFragment.CouponCallback {

    final CouponFragment parent;

    ParentRefreshCallback(CouponFragment parent) {
        this.parent = parent;
    }

    /**
     * Any coupon change resets the whole parent CouponFragment.
     */
    @Override
    public final void onChanged() {
        parent.reset();
    }
}
