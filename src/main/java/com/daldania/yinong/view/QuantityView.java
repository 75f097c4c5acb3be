/*
 * A horizontal counter built in code as a minus button, the count and a plus button. Both buttons
 * route to onClick, which moves the count by one, updates the label and reports the new value to
 * the listener with programmatically set to false. At zero, a minus click leaves the count
 * unchanged and reports the lower limit instead. The listener must be set before the first click,
 * because both paths call it without a check.
 */
package com.daldania.yinong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量选择: [-] 数量 [+], 数量从0开始且不小于0; 在0时再减回调onLimitReached(0).
 */
public class QuantityView extends LinearLayout implements View.OnClickListener {
	private Button mButtonRemove = null;
	private Button mButtonAdd = null;
	private TextView mTextViewQuantity = null;

	/**
	 * Current count. It starts at 0, only onClick changes it, and the minus path never takes it
	 * below 0.
	 */
	private int quantity = 0;

	private OnQuantityChangeListener onQuantityChangeListener = null;

	public QuantityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// These are 12dp of padding around the count and 36dp square buttons, both converted to
		// pixels for the screen density.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		int btnSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());

		mButtonRemove = new Button(context);
		mButtonAdd = new Button(context);
		mTextViewQuantity = new TextView(context);
		mButtonRemove.setText("-");
		mButtonAdd.setText("+");
		mButtonRemove.setPadding(0, 0, 0, 0);
		mButtonAdd.setPadding(0, 0, 0, 0);
		mTextViewQuantity.setGravity(Gravity.CENTER);

		mTextViewQuantity.setPadding(pad, 0, pad, 0);
		mTextViewQuantity.setText(String.valueOf(quantity));

		addView(mButtonRemove, new LayoutParams(btnSize, btnSize));
		addView(mTextViewQuantity, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mButtonAdd, new LayoutParams(btnSize, btnSize));

		mButtonRemove.setOnClickListener(this);
		mButtonAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the plus button counts as minus. At 0, a minus click only fires
		// onLimitReached(0) and returns before the label or onQuantityChanged are touched; at 2,
		// it goes to 1 and reports 1.
		if (v == mButtonAdd) {
			quantity += 1;
		} else if (quantity == 0) {
			onQuantityChangeListener.onLimitReached(0);
			return;
		} else {
			quantity -= 1;
		}
		mTextViewQuantity.setText(String.valueOf(quantity));
		onQuantityChangeListener.onQuantityChanged(quantity, false);
	}

	public void setOnQuantityChangeListener(OnQuantityChangeListener onQuantityChangeListener) {
		this.onQuantityChangeListener = onQuantityChangeListener;
	}

	public interface OnQuantityChangeListener {
		/**
		 * @param newQuantity 新数量
		 * @param programmatically 是否由代码设置(按钮点击为false)
		 */
		void onQuantityChanged(int newQuantity, boolean programmatically);

		/** 已到最小数量, 参数为该限制值(0) */
		void onLimitReached(int limitQuantity);
	}
}
