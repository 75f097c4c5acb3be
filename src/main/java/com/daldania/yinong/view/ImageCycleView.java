/*
 * Image carousel: a ViewPager over one ImageView per ImageBean, with a row of dots laid over the
 * pager's bottom edge. setImageResources rebuilds the pages and dots and has the listener load
 * each image; the page listener keeps the bright dot on the shown page. startImageCycle and
 * pushImageCycle start and stop a main-thread task that turns to the next page every 3000 ms,
 * wrapping from last to first.
 */
package com.daldania.yinong.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldania.yinong.bean.ImageBean;

import java.util.ArrayList;

/**
 * 图片轮播: 每页一张图(由监听器displayImage加载), 下方圆点指示当前页;
 * startImageCycle后每隔一段时间自动翻页; 点击图片回调onImageClick.
 */
public class ImageCycleView extends LinearLayout {
	/** 自动翻页间隔(毫秒) */
	private static final long CYCLE_DELAY = 3000;

	private ViewPager mViewPager = null;
	private LinearLayout mDotGroup = null;
	/**
	 * The adapter hands out these same views, so their count is the page count.
	 */
	private ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();
	/**
	 * One dot per page, at the same index.
	 */
	private ArrayList<View> mDots = new ArrayList<View>();
	private ImageCycleViewListener mListener = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			int count = mImageViews.size();
			if (count > 1) {
				// The modulo wraps to the first page, e.g. with 3 pages, page 2 goes to (2+1)%3 =
				// 0.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
			}
			// Reposts itself even with one page, so it runs until pushImageCycle removes it.
			mHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The pager and the dots share a FrameLayout so the dots draw over the image.
		FrameLayout frame = new FrameLayout(context);
		mViewPager = new ViewPager(context);
		frame.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mDotGroup = new LinearLayout(context);
		mDotGroup.setOrientation(HORIZONTAL);
		mDotGroup.setGravity(Gravity.CENTER);
		int pad = dp(6);
		mDotGroup.setPadding(pad, pad, pad, pad);
		frame.addView(mDotGroup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		addView(frame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/**
	 * 设置(或更换)轮播图片, 每次调用都重建页面与圆点.
	 */
	public void setImageResources(ArrayList<ImageBean> imageBeans, ImageCycleViewListener listener) {
		mListener = listener;
		mImageViews.clear();
		mDots.clear();
		mDotGroup.removeAllViews();
		int dotSize = dp(7);
		for (int i = 0; i < imageBeans.size(); i++) {
			// A final copy so each click listener reports its own index.
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onImageClick(position, v);
				}
			});
			mListener.displayImage(imageBeans.get(i).getImgurl(), imageView);
			mImageViews.add(imageView);

			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(dotSize, dotSize);
			// Half a dot of margin on each side, e.g. 7 dp dots sit 7 dp apart.
			lp.leftMargin = lp.rightMargin = dotSize / 2;
			mDotGroup.addView(dot, lp);
			mDots.add(dot);
		}
		// 只有一张图时不显示圆点
		mDotGroup.setVisibility(mDots.size() > 1 ? View.VISIBLE : View.GONE);
		// A fresh adapter makes the pager drop the pages from an earlier call.
		mViewPager.setAdapter(new ImageCycleAdapter());
		mViewPager.setCurrentItem(0);
		// Dot 0 is colored here directly rather than left to the page listener.
		selectDot(0);
	}

	/** 开始自动轮播 */
	public void startImageCycle() {
		// Removing first keeps a single pending task, so repeated calls do not speed up the cycle.
		mHandler.removeCallbacks(mCycleTask);
		mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
	}

	/** 停止自动轮播 */
	public void pushImageCycle() {
		mHandler.removeCallbacks(mCycleTask);
	}

	private void selectDot(int position) {
		for (int i = 0; i < mDots.size(); i++) {
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			// The current dot is opaque white, the others half-transparent white.
			circle.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
			mDots.get(i).setBackgroundDrawable(circle);
		}
	}

	private int dp(int value) {
		// Converts dp to pixels, e.g. 7 dp on a screen with density 2 gives 14 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private class ImageCycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = mImageViews.get(position);
			// Adds the stored view itself; destroyItem removes it, so the same ImageView can come
			// back later.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface ImageCycleViewListener {
		/** 加载图片 */
		void displayImage(String imageURL, ImageView imageView);

		/** 点击图片, position为图片位置 */
		void onImageClick(int position, View imageView);
	}
}
