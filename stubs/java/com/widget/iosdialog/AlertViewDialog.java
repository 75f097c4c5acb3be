/*
 * Stand-in for AlertViewDialog of the outside iOS-style dialog library com.widget.iosdialog (served
 * by no registry): a small working dialog built in code from framework views.
 */
package com.widget.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.yinong.R;

/**
 * iOS 风格的对话框,内容是调用者给的 View(如输入框)。点击按钮先执行调用者的监听,再关闭,
 * 所以监听里还能用内容中的输入框(如收起键盘)。
 */
public class AlertViewDialog {

	private final Context context;
	private Dialog dialog;
	private TextView txt_title;
	private FrameLayout layout_view;
	private LinearLayout btnRow;
	private TextView btn_neg;
	private TextView btn_pos;

	public AlertViewDialog(Context context) {
		this.context = context;
	}

	/** 创建对话框 */
	public AlertViewDialog builder() {
		LinearLayout lLayout_bg = new LinearLayout(context);
		lLayout_bg.setId(R.id.lLayout_bg);
		lLayout_bg.setOrientation(LinearLayout.VERTICAL);
		lLayout_bg.setBackgroundDrawable(DialogParts.roundBg(context));

		txt_title = DialogParts.title(context, R.id.txt_title);
		lLayout_bg.addView(txt_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		layout_view = new FrameLayout(context);
		layout_view.setId(R.id.layout_view);
		int pad = DialogParts.dp(context, 15);
		layout_view.setPadding(pad, DialogParts.dp(context, 10), pad, pad);
		lLayout_bg.addView(layout_view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		lLayout_bg.addView(DialogParts.line(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		btnRow = new LinearLayout(context);
		btnRow.setOrientation(LinearLayout.HORIZONTAL);
		lLayout_bg.addView(btnRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog = DialogParts.dialog(context, lLayout_bg, DialogParts.alertWidth(context), Gravity.CENTER);
		return this;
	}

	public AlertViewDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	/** 对话框的内容 */
	public AlertViewDialog setContentView(View view) {
		layout_view.removeAllViews();
		layout_view.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public AlertViewDialog setNegativeButton(String text, View.OnClickListener listener) {
		btn_neg = DialogParts.button(context, R.id.btn_neg, text, listener, dialog);
		return this;
	}

	public AlertViewDialog setPositiveButton(String text, View.OnClickListener listener) {
		btn_pos = DialogParts.button(context, R.id.btn_pos, text, listener, dialog);
		return this;
	}

	public void show() {
		DialogParts.fillButtons(context, btnRow, btn_neg, btn_pos, R.id.img_line);
		dialog.show();
	}
}
