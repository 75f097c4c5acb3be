package com.daldania.yinong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可越界回弹的ListView: 拉过顶部或底部时内容跟着移动一段距离, 松手后弹回.
 */
public class BounceListView extends ListView {
	/** 最大越界距离(dp) */
	private static final int MAX_OVERSCROLL_DP = 60;
	private int mMaxOverScrollY = 0;

	public BounceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxOverScrollY = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// The list passes 0 as its allowed overscroll; a larger value lets the content follow the
		// finger past the ends, and the framework springs it back on release.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, mMaxOverScrollY, isTouchEvent);
	}
}
