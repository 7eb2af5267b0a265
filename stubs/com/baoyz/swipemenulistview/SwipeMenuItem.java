// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not served): one
// button of a row's swipe menu, with the setters its callers use. Working: the list shows it as
// a button (see SwipeMenuListView).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
	String title;
	Drawable background;
	int width;
	int titleSize;
	int titleColor = Color.BLACK;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	/** Width in px. */
	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Size in sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}
