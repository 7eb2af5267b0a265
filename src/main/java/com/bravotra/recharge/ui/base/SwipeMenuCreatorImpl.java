/*
 * Builds the swipe menu that BaseFragment shares with its list views. Each row gets a Cancel item
 * followed by a Delete item, each 90 dp wide with an 18-size white title on a fixed background
 * color. It reads the activity and resources through the owning fragment, so that fragment must be
 * attached when the menu is created.
 */
package com.bravotra.recharge.ui.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

final class SwipeMenuCreatorImpl implements SwipeMenuCreator {

    final BaseFragment fragment;

    SwipeMenuCreatorImpl(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void create(SwipeMenu menu) {
        SwipeMenuItem cancelItem = new SwipeMenuItem(fragment.getActivity());

        cancelItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                0xC9, 0xCE)));
        // 90 dp is converted with the fragment's display metrics and truncated to int; at density
        // 3.0 this gives 270 px.
        cancelItem
                .setWidth((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 90, fragment.getResources()
                                .getDisplayMetrics()));
        cancelItem.setTitle("Cancel");

        cancelItem.setTitleSize(18);
        cancelItem.setTitleColor(Color.WHITE);

        // Items are added in order, so Cancel comes before Delete in the menu.
        menu.addMenuItem(cancelItem);
        SwipeMenuItem deleteItem = new SwipeMenuItem(fragment.getActivity());

        deleteItem.setBackground(new ColorDrawable(Color.rgb(
                0xF9, 0x3F, 0x25)));
        deleteItem
                .setWidth((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 90, fragment.getResources()
                                .getDisplayMetrics()));
        deleteItem.setTitle("Delete");
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);

        menu.addMenuItem(deleteItem);
    }
}
