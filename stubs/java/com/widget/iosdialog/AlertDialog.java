/*
 * Stand-in for AlertDialog of the outside iOS-style dialog library com.widget.iosdialog (served by no
 * registry): a small working dialog built in code from framework views.
 */
package com.widget.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.yinong.R;

/**
 * iOS 风格的提示框:标题、内容,一个或两个按钮。点击按钮先执行调用者的监听,再关闭。
 * 用法:new AlertDialog(ctx).builder().setTitle(..).setMsg(..).setPositiveButton(..).show()
 */
public class AlertDialog {

	private final Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private LinearLayout btnRow;
	private TextView btn_neg;
	private TextView btn_pos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	/** 创建对话框 */
	public AlertDialog builder() {
		LinearLayout lLayout_bg = new LinearLayout(context);
		lLayout_bg.setId(R.id.lLayout_bg);
		lLayout_bg.setOrientation(LinearLayout.VERTICAL);
		lLayout_bg.setBackgroundDrawable(DialogParts.roundBg(context));

		txt_title = DialogParts.title(context, R.id.txt_title);
		lLayout_bg.addView(txt_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		txt_msg = DialogParts.text(context, R.id.txt_msg, 16, 0xFF000000);
		int pad = DialogParts.dp(context, 15);
		txt_msg.setPadding(pad, DialogParts.dp(context, 10), pad, pad);
		txt_msg.setVisibility(View.GONE);
		lLayout_bg.addView(txt_msg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		lineParams.topMargin = DialogParts.dp(context, 10);
		lLayout_bg.addView(DialogParts.line(context), lineParams);

		btnRow = new LinearLayout(context);
		btnRow.setOrientation(LinearLayout.HORIZONTAL);
		lLayout_bg.addView(btnRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog = DialogParts.dialog(context, lLayout_bg, DialogParts.alertWidth(context), Gravity.CENTER);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		txt_msg.setVisibility(View.VISIBLE);
		return this;
	}

	/** false 时返回键不能关闭 */
	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		btn_neg = DialogParts.button(context, R.id.btn_neg, text, listener, dialog);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		btn_pos = DialogParts.button(context, R.id.btn_pos, text, listener, dialog);
		return this;
	}

	public void show() {
		DialogParts.fillButtons(context, btnRow, btn_neg, btn_pos, R.id.img_line);
		dialog.show();
	}
}
