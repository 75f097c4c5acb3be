/*
 * Draws its drawable through its own matrix. fitCenter scales the image to fit and centres it,
 * pinches scale it around the focus point within 1x to 3x of that fit, and one finger pans it once
 * zoomed in. After every pinch or pan, fixTranslation centres any axis where the image is smaller
 * than the view and otherwise stops an edge from pulling inward. Single taps still reach
 * performClick, and canScrollHorizontally tells a parent pager whether a pan has room left. A new
 * drawable or a size change resets the zoom.
 */
package com.daldania.yinong.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片: 图片先按比例居中显示, 双指缩放(1到3倍), 放大后单指拖动查看;
 * 单击仍触发点击事件.
 */
public class ZoomImage extends ImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	private Matrix mMatrix = new Matrix();
	/**
	 * Scratch buffer for Matrix.getValues, reused so each read does not allocate.
	 */
	private final float[] mValues = new float[9];
	/** 相对于居中显示时的缩放倍数 */
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector = null;
	private GestureDetector mGestureDetector = null;
	private float mLastX = 0, mLastY = 0;
	/**
	 * A value of -1 means no pointer is being tracked.
	 */
	private int mActivePointerId = -1;

	public ZoomImage(Context context) {
		super(context);
		// The MATRIX scale type makes the view draw with setImageMatrix instead of fitting the
		// image itself.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Clamp the accumulated scale, then shrink the step to what fits. At 2.8x a factor
				// of 1.2 would give 3.36, so newScale is 3 and the applied factor becomes 3/2.8,
				// about 1.07.
				float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
				factor = newScale / mScale;
				mScale = newScale;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				setImageMatrix(mMatrix);
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Taps become clicks here because onTouchEvent consumes every event without
				// calling super, so normal click handling never runs.
				return performClick();
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Called by the ImageView constructor before the matrix exists.
		if (mMatrix != null) {
			fitCenter();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit depends on both the view size and the drawable, so it is redone whenever either
		// changes.
		fitCenter();
	}

	/** 按比例缩放并居中, 缩放倍数回到1 */
	private void fitCenter() {
		Drawable d = getDrawable();
		int vw = getWidth(), vh = getHeight();
		mScale = 1f;
		mMatrix.reset();
		// Without a drawable, a laid-out size or a positive intrinsic size there is nothing to
		// fit, so the matrix stays identity and the scale stays 1.
		if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			setImageMatrix(mMatrix);
			return;
		}
		int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		// The smaller ratio makes the whole image fit. A 400x200 image in a 200x200 view gives a
		// base of 0.5 and a 200x100 result, moved down by (200-100)/2 = 50.
		float base = Math.min((float) vw / dw, (float) vh / dh);
		mMatrix.setScale(base, base);
		mMatrix.postTranslate((vw - dw * base) / 2f, (vh - dh * base) / 2f);
		setImageMatrix(mMatrix);
	}

	/** 图片小于控件时居中, 大于控件时不留空边 */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		mMatrix.getValues(mValues);
		float imgW = d.getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
		float imgH = d.getIntrinsicHeight() * mValues[Matrix.MSCALE_Y];
		float dx = fixDelta(mValues[Matrix.MTRANS_X], imgW, getWidth());
		float dy = fixDelta(mValues[Matrix.MTRANS_Y], imgH, getHeight());
		mMatrix.postTranslate(dx, dy);
	}

	/**
	 * Returns the shift that brings one axis back into range. With a view of 200 and an image of
	 * 300: trans 20 gives -20; trans -150 gives 200-300+150 = 50, moving it to -100; trans -50
	 * already lies in [-100, 0] and gives 0. A 100 image at trans 30 gives 20, centring it at 50.
	 */
	private static float fixDelta(float trans, float imgSize, float viewSize) {
		if (imgSize <= viewSize) {
			return (viewSize - imgSize) / 2f - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		if (trans + imgSize < viewSize) {
			return viewSize - imgSize - trans;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see each event before the drag logic, so isInProgress is current when
		// ACTION_MOVE checks it.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mActivePointerId = event.getPointerId(0);
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			// Continue the drag with the finger that stays down.
			int upIndex = event.getActionIndex();
			if (event.getPointerId(upIndex) == mActivePointerId) {
				// The replacement is index 1 when the lifted pointer was index 0, and index 0
				// otherwise, so it is never the lifted one.
				int newIndex = upIndex == 0 ? 1 : 0;
				mActivePointerId = event.getPointerId(newIndex);
				mLastX = event.getX(newIndex);
				mLastY = event.getY(newIndex);
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int index = event.findPointerIndex(mActivePointerId);
			if (index < 0) {
				break;
			}
			float x = event.getX(index), y = event.getY(index);
			// Panning is skipped during a pinch and at fit size, but the last position is still
			// updated so the next drag step does not jump.
			if (!mScaleDetector.isInProgress() && mScale > MIN_SCALE) {
				mMatrix.postTranslate(x - mLastX, y - mLastY);
				fixTranslation();
				setImageMatrix(mMatrix);
			}
			mLastX = x;
			mLastY = y;
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mActivePointerId = -1;
			break;
		default:
			break;
		}
		// Returning true claims the whole gesture, so later MOVE and UP events keep arriving.
		return true;
	}

	/** 放大后, 该方向还有未显示的部分时返回true (ViewPager据此决定拖动图片还是翻页) */
	@Override
	public boolean canScrollHorizontally(int direction) {
		Drawable d = getDrawable();
		if (d == null || mScale <= MIN_SCALE) {
			return false;
		}
		mMatrix.getValues(mValues);
		float trans = mValues[Matrix.MTRANS_X];
		float imgW = d.getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
		if (imgW <= getWidth()) {
			return false;
		}
		if (direction < 0) {
			// Room on the left exists while the left edge lies more than 1px left of the view;
			// this 1px tolerance lets an edge pinned by fixTranslation count as reached.
			return trans < -1f;
		}
		// Room on the right exists while the right edge, trans + imgW, lies more than 1px past the
		// view width.
		return trans + imgW > getWidth() + 1f;
	}
}
