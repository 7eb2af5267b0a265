// Stand-in for the SwipeMenuListView library: SwipeMenuCreator under its ProGuard name "d", whose
// create is "a(b)". The list calls create, which hands its menu (always a "b") to a.
package com.baoyz.swipemenulistview;

public interface d extends SwipeMenuCreator {
	void a(b menu);

	@Override
	default void create(SwipeMenu menu) {
		a((b) menu);
	}
}
