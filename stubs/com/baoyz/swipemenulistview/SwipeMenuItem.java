// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not served): one
// button of a row's swipe menu, with the ProGuard-named setters its callers use. Working: the
// list shows it as a button (see SwipeMenuListView).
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

	/** setBackground */
	public void a(Drawable background) {
		this.background = background;
	}

	/** setWidth (px) */
	public void a(int width) {
		this.width = width;
	}

	/** setTitle under its ProGuard name */
	public void a(String title) {
		this.title = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** setTitleSize(18) with the constant folded in */
	public void c() {
		titleSize = 18;
	}

	/** setTitleColor(Color.WHITE) with the constant folded in */
	public void d() {
		titleColor = Color.WHITE;
	}
}
