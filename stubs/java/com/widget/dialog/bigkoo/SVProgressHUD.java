/*
 * Stand-in for SVProgressHUD of an outside HUD library (com.widget.dialog.bigkoo, served by no
 * registry): a small working progress overlay built in code from framework views.
 */
package com.widget.dialog.bigkoo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进度提示:盖在 Activity 内容上的一层,中间是进度条(最大 100)和文字。
 * 一个 Activity 共用一份;getProgressBar 任何时候都不为 null;dismiss 可重复调用。
 * 在主线程调用。
 */
public class SVProgressHUD {

	/** 遮罩类型;Black 使屏幕变暗并挡住点击 */
	public enum SVProgressHUDMaskType {
		Black
	}

	private static Context boundContext = null;
	private static FrameLayout overlay = null;
	private static ProgressBar progressBar = null;
	private static TextView tvMsg = null;

	/** 显示进度,从 0 开始 */
	public static void showWithProgress(Context context, String status, SVProgressHUDMaskType maskType) {
		bind(context);
		progressBar.setProgress(0);
		tvMsg.setText(status);
		// The mask type argument is ignored: the overlay is always dimmed with half-transparent
		// black, and because it is clickable it also swallows touches, whereas the library's HUD
		// chooses its mask from this argument.
		overlay.setBackgroundColor(0x80000000);
		if (overlay.getParent() == null) {
			ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
			content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/** 进度条,最大值 100 */
	public static ProgressBar getProgressBar(Context context) {
		bind(context);
		return progressBar;
	}

	public static void setText(Context context, String text) {
		bind(context);
		tvMsg.setText(text);
	}

	/** 关闭;没有显示时什么也不做 */
	public static void dismiss(Context context) {
		if (overlay != null && overlay.getParent() != null) {
			((ViewGroup) overlay.getParent()).removeView(overlay);
		}
	}

	/** 为这个 Context 建好视图(换了 Activity 就重建) */
	@SuppressWarnings("deprecation")
	private static void bind(Context context) {
		if (boundContext == context) {
			return;
		}
		dismiss(boundContext);
		boundContext = context;
		float density = context.getResources().getDisplayMetrics().density;

		overlay = new FrameLayout(context);
		overlay.setClickable(true);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = (int) (20 * density);
		box.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * density);
		box.setBackgroundDrawable(bg);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		box.addView(progressBar, new LinearLayout.LayoutParams((int) (160 * density), ViewGroup.LayoutParams.WRAP_CONTENT));

		tvMsg = new TextView(context);
		tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvMsg.setTextColor(0xFF333333);
		LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		msgParams.topMargin = (int) (10 * density);
		box.addView(tvMsg, msgParams);

		overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
