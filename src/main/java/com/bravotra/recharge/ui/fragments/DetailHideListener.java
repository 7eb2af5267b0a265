/*
 * Sets the detail view to GONE when the fade-out from animateClose stops; Back and Up check that
 * visibility to decide whether a detail is open.
 */
package com.bravotra.recharge.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class DetailHideListener extends AnimatorListenerAdapter
{

    final VoucherListFragment fragment;

    DetailHideListener(VoucherListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationCancel(Animator animator)
    {
        super.onAnimationCancel(animator);
        // Cancel does the same, so a cut-short fade still closes it.
        fragment.detailView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        super.onAnimationEnd(animator);
        fragment.detailView.setVisibility(View.GONE);
    }
}
