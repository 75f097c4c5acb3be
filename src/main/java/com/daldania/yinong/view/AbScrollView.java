/*
 * Lets horizontal drags reach the children. From each touch-down it sums horizontal and vertical
 * movement, and while the horizontal total is larger it never intercepts; otherwise ScrollView
 * decides as usual.
 */
package com.daldania.yinong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只拦截竖向拖动的ScrollView: 横向拖动留给子View.
 */
public class AbScrollView extends ScrollView {
	private float mDistanceX = 0, mDistanceY = 0;
	private float mLastX = 0, mLastY = 0;

	public AbScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDistanceX = mDistanceY = 0f;
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			// These are sums of absolute steps, e.g. moves of (5,2) then (4,3) give 9 against 5,
			// so the child keeps the drag.
			mDistanceX += Math.abs(curX - mLastX);
			mDistanceY += Math.abs(curY - mLastY);
			mLastX = curX;
			mLastY = curY;
			// A mostly horizontal drag is not taken from the children.
			if (mDistanceX > mDistanceY) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
