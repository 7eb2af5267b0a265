/*
 * Builds the swipe menu for each recent-transaction row. Only one item is added to the menu, a red
 * Delete button 90dp wide with a size-18 white title, so it reaches RecentMenuItemClickListener as
 * index 0.
 */
package com.bravotra.recharge.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

final class RecentSwipeMenuCreator implements SwipeMenuCreator {
    final FavouritesFragment owner;

    RecentSwipeMenuCreator(final FavouritesFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void create(final SwipeMenu menu) {
        final SwipeMenuItem deleteItem = new SwipeMenuItem(this.owner.getActivity());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
        deleteItem.setWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, this.owner.getResources().getDisplayMetrics()));
        deleteItem.setTitle("Delete");
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        // This is the item added to the menu, and its index 0 is the one
        // RecentMenuItemClickListener handles.
        final SwipeMenuItem deleteItem0 = new SwipeMenuItem(this.owner.getActivity());
        deleteItem0.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        // The 90dp width is converted to pixels for the screen density, for example 270 pixels at
        // a density of 3.0.
        deleteItem0.setWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, this.owner.getResources().getDisplayMetrics()));
        deleteItem0.setTitle("Delete");
        deleteItem0.setTitleSize(18);
        deleteItem0.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem0);
    }
}
