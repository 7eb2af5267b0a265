// Stand-in for the SwipeMenuListView library: fills a row's menu when the list builds the row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
