/*
 * Builds the two-button swipe menu shown on each favourites row: a light grey Edit button followed
 * by a red Delete button, both 90dp wide with size-18 white titles. The order in which they are
 * added sets their indexes, 0 for Edit and 1 for Delete, and FavouriteMenuItemClickListener
 * switches on those indexes.
 */
package com.bravotra.recharge.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

final class FavouriteSwipeMenuCreator implements SwipeMenuCreator {
    final FavouritesFragment owner;

    FavouriteSwipeMenuCreator(final FavouritesFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void create(final SwipeMenu menu) {
        final SwipeMenuItem editItem = new SwipeMenuItem(this.owner.getActivity());
        editItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
        // The 90dp width is converted to pixels for the current screen density, for example 180
        // pixels at a density of 2.0.
        editItem.setWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, this.owner.getResources().getDisplayMetrics()));
        editItem.setTitle("Edit");
        editItem.setTitleSize(18);
        editItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(editItem);
        // Added second, so this button reaches the click listener as index 1.
        final SwipeMenuItem deleteItem = new SwipeMenuItem(this.owner.getActivity());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        deleteItem.setWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, this.owner.getResources().getDisplayMetrics()));
        deleteItem.setTitle("Delete");
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }
}
