/*
 * Part of the stand-in for the outside iOS-style dialog library com.widget.iosdialog (served by no
 * registry): the framework views the dialogs are built from, in code.
 */
package com.widget.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 对话框公用的视图
 */
final class DialogParts {

	static final int BLUE = 0xFF037BFF;
	static final int LINE = 0xFFC6C6C6;
	static final int GRAY = 0xFF8F8F8F;

	private DialogParts() {
	}

	static int dp(Context ctx, float value) {
		return (int) (value * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 白色圆角背景 */
	static GradientDrawable roundBg(Context ctx) {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(ctx, 8));
		return bg;
	}

	/** 按下时变灰的背景 */
	@SuppressWarnings("deprecation")
	static void setPressBg(View v) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xFFE5E5E5));
		bg.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
		v.setBackgroundDrawable(bg);
	}

	static TextView text(Context ctx, int id, float sp, int color) {
		TextView tv = new TextView(ctx);
		tv.setId(id);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	/** 标题 */
	static TextView title(Context ctx, int id) {
		TextView tv = text(ctx, id, 18, Color.BLACK);
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		tv.setPadding(dp(ctx, 15), dp(ctx, 15), dp(ctx, 15), 0);
		tv.setVisibility(View.GONE);
		return tv;
	}

	static View line(Context ctx) {
		View line = new View(ctx);
		line.setBackgroundColor(LINE);
		return line;
	}

	/** 按钮:先执行调用者的监听,再关闭对话框 */
	static TextView button(Context ctx, int id, String text, final View.OnClickListener listener, final Dialog dialog) {
		TextView btn = text(ctx, id, 16, BLUE);
		btn.setText(text);
		btn.setClickable(true);
		setPressBg(btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return btn;
	}

	/** 按钮行:只有一个按钮时独占一行,两个时取消在左、确定在右,中间一条竖线 */
	static void fillButtons(Context ctx, LinearLayout row, TextView neg, TextView pos, int lineId) {
		row.removeAllViews();
		int height = dp(ctx, 43);
		if (neg != null) {
			row.addView(neg, new LinearLayout.LayoutParams(0, height, 1));
		}
		if (neg != null && pos != null) {
			View line = line(ctx);
			line.setId(lineId);
			row.addView(line, new LinearLayout.LayoutParams(1, height));
		}
		if (pos != null) {
			row.addView(pos, new LinearLayout.LayoutParams(0, height, 1));
		}
	}

	/** 无标题栏、透明窗口背景的对话框 */
	static Dialog dialog(Context ctx, View content, int width, int gravity) {
		Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(gravity);
		return dialog;
	}

	/** 屏幕宽度的 85% */
	static int alertWidth(Context ctx) {
		return (int) (ctx.getResources().getDisplayMetrics().widthPixels * 0.85f);
	}
}
