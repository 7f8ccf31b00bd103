package com.bj58.android.buycar.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public class ListScrollChecker {
    /**
     * Buffers are reused on every call, so one instance should serve one thread only.
     */
    private final int[] location = new int[2];
    private final Rect bounds    = new Rect();
    
    /**
     * Returns true when the list has no content, or when the touch lies inside the list and the list is at its top.
     */
    public boolean isEventOnListTop(MotionEvent event, AbsListView listView) {
	if(listView.getAdapter() == null) {
	    return true;
	} else if(listView.getAdapter().isEmpty()) {
	    return true;
	}
	
	listView.getLocationOnScreen(location);

	int listViewX = location[0];
	int listViewY = location[1];

	bounds.set(listViewX, listViewY, listViewX + listView.getWidth(),
		listViewY + listView.getHeight());

	// Raw coordinates are screen-relative, matching getLocationOnScreen above; getX/getY would be
	// relative to the touched view.
	int x = (int) event.getRawX();
	int y = (int) event.getRawY();

	if (bounds.contains(x, y)) {
	    return isViewAtTop(listView, x -bounds.left, y- bounds.top);
	} else {
	    return false;
	}
    }
    
    
    /**
     * Returns true when the list is empty or its first child is fully scrolled into view.
     */
    public boolean isViewAtTop(View view, float x, float y) {
	AbsListView listView = (AbsListView) view;
	if (listView.getCount() == 0) {
	    return true;
	} else if (listView.getFirstVisiblePosition() == 0) {
	    final View top = listView.getChildAt(0);
	    // A null first child counts as not at top; top >= paddingTop means the first row is not
	    // scrolled under the top padding.
	    return top != null && top.getTop() >= listView.getPaddingTop();
	}

	return false;
    }
}
