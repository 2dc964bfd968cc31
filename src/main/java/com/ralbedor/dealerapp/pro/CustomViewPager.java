package com.ralbedor.dealerapp.pro;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that leaves alone the gestures starting on one child of its pages (set with
 * setChildId), so that child, e.g. a Gallery, scrolls instead of the pager.
 */
public class CustomViewPager extends ViewPager {
	private int childId;
	/**
	 * Whether the current gesture began on the child; decided on ACTION_DOWN.
	 */
	private boolean startedOnChild;
	private final Rect rect = new Rect();

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChildId(int id) {
		childId = id;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startedOnChild = isOnChild(event);
		}
		if (startedOnChild) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Every page holds a child with the id, so the one on screen is the one whose visible rect
	 * holds the touch.
	 */
	private boolean isOnChild(MotionEvent event) {
		if (childId == 0) {
			return false;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i).findViewById(childId);
			if (child != null && child.getVisibility() == View.VISIBLE
					&& child.getGlobalVisibleRect(rect)
					&& rect.contains((int) event.getRawX(), (int) event.getRawY())) {
				return true;
			}
		}
		return false;
	}
}
