/*
 * Base activity shared by screens. onCreate stores the activity in ctx and builds the empty-list
 * view, and the setTop methods look up title-bar views on each call. A single lazily created
 * progress dialog is shown and hidden through showLoading and hideLoading, and onDestroy dismisses
 * it if it is still showing.
 */
package com.daldania.yinong.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.util.MyUtil;

/**
 * 所有界面的基类：标题栏（toplayout）、加载框、列表空视图。
 * 标题栏的控件在调用 setTopXxx 时才查找，因为子类先调 super.onCreate 再 setContentView，
 * 而且有的界面没有标题栏。
 */
public class BaseActivity extends FragmentActivity {

	/** 当前界面 */
	protected Activity ctx = null;
	/** 列表没有数据时显示的视图 */
	protected View mEmptyView = null;

	/**
	 * Created on the first showLoading and reused after that, so repeated calls never stack
	 * dialogs.
	 */
	private ProgressDialog mLoading = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// Built once per activity; subclasses can attach it as a list's empty view.
		mEmptyView = MyUtil.getViewByViewType(this, MyUtil.ViewType.EMPTY);
	}

	/**
	 * 显示返回键，点击关闭当前界面。搜索头的界面用自己的 top_backbg，标题栏里的返回文字是 top_backtv。
	 */
	public void setTopBack() {
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		// Both back views are looked up and null-checked separately, so this works on layouts with
		// either one, both or neither.
		View backbg = findViewById(R.id.top_backbg);
		if (backbg != null) {
			backbg.setVisibility(View.VISIBLE);
			backbg.setOnClickListener(back);
		}
		View backtv = findViewById(R.id.top_backtv);
		if (backtv != null) {
			backtv.setVisibility(View.VISIBLE);
			backtv.setOnClickListener(back);
		}
	}

	/**
	 * 标题文字，null 显示为空
	 */
	public void setTopTitle(String title) {
		// Unlike setTopBack there is no null check: the layout must contain top_title, or this
		// throws NullPointerException.
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(title);
	}

	/**
	 * 右上角文字按钮，设好文字并显示，返回它以便设置点击
	 */
	public TextView setTopRightTitle(String title) {
		// Same precondition: the layout must contain top_rignttv.
		TextView top_rignttv = (TextView) findViewById(R.id.top_rignttv);
		top_rignttv.setText(title);
		top_rignttv.setVisibility(View.VISIBLE);
		return top_rignttv;
	}

	/**
	 * 右上角图片按钮，设好图片并显示，返回它以便设置点击
	 */
	public ImageView setTopRightImg(int resId) {
		ImageView top_rigntimg = (ImageView) findViewById(R.id.top_rigntimg);
		top_rigntimg.setImageResource(resId);
		top_rigntimg.setVisibility(View.VISIBLE);
		return top_rigntimg;
	}

	/**
	 * 显示加载框
	 */
	public void showLoading() {
		if (mLoading == null) {
			mLoading = new ProgressDialog(this);
			mLoading.setMessage("加载中...");
			mLoading.setCanceledOnTouchOutside(false);
		}
		// Keeps a second call during loading from calling show again.
		if (!mLoading.isShowing()) {
			mLoading.show();
		}
	}

	/**
	 * 关闭加载框，没显示时什么也不做
	 */
	public void hideLoading() {
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}

	/**
	 * 收起软键盘
	 */
	public void hideInputIME(View v) {
		// The view must be attached to a window; its token tells the input method which window's
		// keyboard to close.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive its activity.
		hideLoading();
		super.onDestroy();
	}
}
