/*
 * Is attached to the expand set that grows the background from a tapped row; both callbacks only
 * defer to the adapter's empty defaults, so it changes no state.
 */
package com.bravotra.recharge.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ExpandListener extends AnimatorListenerAdapter
{

    final VoucherListFragment fragment;

    ExpandListener(VoucherListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationCancel(Animator animator)
    {
        super.onAnimationCancel(animator);
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        super.onAnimationEnd(animator);
    }
}
