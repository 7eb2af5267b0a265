// Stand-in for the SwipeMenuListView library: SwipeMenuItem under its ProGuard name "e" (all
// members are in SwipeMenuItem).
package com.baoyz.swipemenulistview;

import android.content.Context;

public class e extends SwipeMenuItem {
	public e(Context context) {
		super(context);
	}
}
