/*
 * Listens to the fade-in set that shows the detail content after a row tap; it changes no views.
 */
package com.bravotra.recharge.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ContentListener extends AnimatorListenerAdapter
{

    final VoucherListFragment fragment;

    ContentListener(VoucherListFragment fragment)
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
        // On end it only writes a line to standard output.
        System.out.println(" LISTENER === >>> Content Listener");
    }
}
