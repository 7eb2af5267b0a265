// Stand-in for the SwipeMenuListView library: SwipeMenu under its ProGuard name "b" (all members
// are in SwipeMenu; the list always builds its menus as this class).
package com.baoyz.swipemenulistview;

public class b extends SwipeMenu {
}
