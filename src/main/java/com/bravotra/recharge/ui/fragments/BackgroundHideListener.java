/*
 * Hides the fragment's background view when the shrink set started by animateClose stops.
 */
package com.bravotra.recharge.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class BackgroundHideListener extends AnimatorListenerAdapter
{

    final VoucherListFragment fragment;

    BackgroundHideListener(VoucherListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationCancel(Animator animator)
    {
        super.onAnimationCancel(animator);
        // Cancel hides it too, so an interrupted close never leaves the scaled background showing
        // over the list.
        fragment.backgroundView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        super.onAnimationEnd(animator);
        fragment.backgroundView.setVisibility(View.GONE);
    }
}
