/*
 * Tab bar for a ViewPager: one TextView per page, with equal widths, in a horizontal container
 * inside this HorizontalScrollView. setViewPager installs PageListener on the pager and builds the
 * tabs from the adapter's titles. While a page scrolls, onPageScrolled stores the position and
 * offset, scrolls the strip and redraws, so onDraw slides the indicator between two tabs;
 * onPageSelected recolors the chosen tab. Sizes are given in dp or sp and turned into pixels once
 * in the constructor.
 */
package com.daldania.yinong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager上方的标签栏: 标题取自adapter.getPageTitle, 点击标签翻页, 翻页时指示线跟随,
 * 选中标签换色.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private LinearLayout tabsContainer = null;
	private ViewPager pager = null;
	private int tabCount = 0;
	/**
	 * The page the swipe starts from; it drives the indicator and can differ from selectedPosition
	 * mid-swipe.
	 */
	private int currentPosition = 0;
	private int selectedPosition = 0;
	/**
	 * Fraction from 0 to 1 of the way from currentPosition to the next page.
	 */
	private float currentPositionOffset = 0f;
	/**
	 * The last applied scroll, used to skip repeated scrollTo calls.
	 */
	private int lastScrollX = 0;

	private Paint rectPaint = null;

	private int indicatorColor = 0xFF2E9E4F;
	private int indicatorHeight = 3;
	private int tabPadding = 16;
	private int scrollOffset = 52;
	private int tabTextSize = 15;
	private int tabTextColor = 0xFF666666;
	private int selectedTabTextColor = 0xFF2E9E4F;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to at least the strip's width, so the weighted tabs share it.
		setFillViewport(true);
		// Lets onDraw run, which draws the indicator.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, dm);

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 绑定ViewPager(在setAdapter之后调用): 按页面标题建立标签, 并接管ViewPager的翻页监听.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any page-change listener set on the pager before.
		pager.setOnPageChangeListener(new PageListener());
		// The adapter must already be set, since the tab count and titles come from it.
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			addTab(i, title == null ? "" : title.toString());
		}
		currentPosition = selectedPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateTabStyles();
		// Posted so the tabs have their layout positions before the strip scrolls.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		// 标签平分宽度
		tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
	}

	/** 文字大小与选中色 */
	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Already in pixels, so the PX unit avoids converting twice.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
			tab.setSelected(i == selectedPosition);
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || tabsContainer.getChildAt(position) == null) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Except at the first tab with no offset, the target sits scrollOffset pixels from the
		// left edge, e.g. left 300 and scrollOffset 104 scroll to 196.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int height = getHeight();

		// 指示线: 在当前标签与下一标签之间按翻页偏移插值
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		if (currentTab != null) {
			float lineLeft = currentTab.getLeft();
			float lineRight = currentTab.getRight();
			if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
				View nextTab = tabsContainer.getChildAt(currentPosition + 1);
				// Linear interpolation, e.g. offset 0.25 between tabs starting at 0 and 90 gives
				// lineLeft 22.5.
				lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
				lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
			}
			canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// The pixel offset is the fraction times the tab's width.
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// After a swipe settles, snaps to the current page with no offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
			invalidate();
		}
	}
}
