package com.bravotra.recharge.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;

import com.baoyz.swipemenulistview.b;
import com.baoyz.swipemenulistview.d;
import com.baoyz.swipemenulistview.e;

/**
 * Builds the swipe menu for recent-transaction rows. Only deleteItem0 is added to the menu, so it
 * sits at index 0, which RecentMenuItemClickListener handles as Delete.
 */
final class RecentSwipeMenuCreator implements d {
    final FavouritesFragment owner;

    RecentSwipeMenuCreator(final FavouritesFragment fragment) {
        super();
        this.owner = fragment;
    }

    @Override
    public final void a(final b menu) {
        final e deleteItem = new e(this.owner.getActivity());
        deleteItem.a(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
        deleteItem.a((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, this.owner.getResources().getDisplayMetrics()));
        deleteItem.a("Delete");
        deleteItem.c();
        deleteItem.d();
        final e deleteItem0 = new e(this.owner.getActivity());
        deleteItem0.a(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        deleteItem0.a((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, this.owner.getResources().getDisplayMetrics()));
        deleteItem0.a("Delete");
        deleteItem0.c();
        deleteItem0.d();
        menu.a(deleteItem0);
    }
}
