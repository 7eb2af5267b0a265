package com.bravotra.recharge.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;

import com.baoyz.swipemenulistview.b;
import com.baoyz.swipemenulistview.d;
import com.baoyz.swipemenulistview.e;

/**
 * Builds the swipe menu for favourite rows. Edit is added first and Delete second, giving indexes
 * 0 and 1. FavouriteMenuItemClickListener switches on those indexes, so reordering these items
 * changes which action runs.
 */
final class FavouriteSwipeMenuCreator implements d {
    final FavouritesFragment owner;

    FavouriteSwipeMenuCreator(final FavouritesFragment fragment) {
        super();
        this.owner = fragment;
    }

    @Override
    public final void a(final b menu) {
        final e editItem = new e(this.owner.getActivity());
        editItem.a(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
        editItem.a((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, this.owner.getResources().getDisplayMetrics()));
        editItem.a("Edit");
        editItem.c();
        editItem.d();
        menu.a(editItem);
        final e deleteItem = new e(this.owner.getActivity());
        deleteItem.a(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        deleteItem.a((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, this.owner.getResources().getDisplayMetrics()));
        deleteItem.a("Delete");
        deleteItem.c();
        deleteItem.d();
        menu.a(deleteItem);
    }
}
