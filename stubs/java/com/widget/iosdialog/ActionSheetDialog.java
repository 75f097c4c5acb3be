/*
 * Stand-in for ActionSheetDialog of the outside iOS-style dialog library com.widget.iosdialog (served
 * by no registry): a small working bottom sheet built in code from framework views.
 */
package com.widget.iosdialog;

import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldania.yinong.R;

/**
 * iOS 风格的底部选择框:标题、若干条目(多时可滚动)和一个“取消”。
 * 点击条目先执行它的监听(参数 which 从 1 开始,按添加顺序),再关闭。
 */
public class ActionSheetDialog {

	/** 条目文字颜色 */
	public enum SheetItemColor {
		Black(0xFF000000), Red(0xFFFD4A2E);

		private final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}

	/** 条目点击监听,which 从 1 开始 */
	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	/** 条目多于这个数时,列表高度限为半屏 */
	private static final int MAX_UNSCROLLED = 7;

	private final Context context;
	private Dialog dialog;
	private TextView txt_title;
	private View titleLine;
	private ScrollView sLayout_content;
	private LinearLayout lLayout_content;
	private final List<String> names = new ArrayList<String>();
	private final List<SheetItemColor> colors = new ArrayList<SheetItemColor>();
	private final List<OnSheetItemClickListener> listeners = new ArrayList<OnSheetItemClickListener>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/** 创建对话框,返回本身 */
	public ActionSheetDialog builder() {
		int gap = DialogParts.dp(context, 8);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(gap, gap, gap, gap);

		LinearLayout top = new LinearLayout(context);
		top.setOrientation(LinearLayout.VERTICAL);
		top.setBackgroundDrawable(DialogParts.roundBg(context));
		root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		txt_title = DialogParts.text(context, R.id.txt_title, 13, DialogParts.GRAY);
		int pad = DialogParts.dp(context, 15);
		txt_title.setPadding(pad, pad, pad, pad);
		txt_title.setVisibility(View.GONE);
		top.addView(txt_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		titleLine = DialogParts.line(context);
		titleLine.setVisibility(View.GONE);
		top.addView(titleLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		sLayout_content = new ScrollView(context);
		sLayout_content.setId(R.id.sLayout_content);
		lLayout_content = new LinearLayout(context);
		lLayout_content.setId(R.id.lLayout_content);
		lLayout_content.setOrientation(LinearLayout.VERTICAL);
		sLayout_content.addView(lLayout_content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		top.addView(sLayout_content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView txt_cancel = DialogParts.text(context, R.id.txt_cancel, 18, DialogParts.BLUE);
		txt_cancel.setText("取消");
		txt_cancel.setTypeface(Typeface.DEFAULT_BOLD);
		txt_cancel.setBackgroundDrawable(DialogParts.roundBg(context));
		txt_cancel.setClickable(true);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DialogParts.dp(context, 45));
		cancelParams.topMargin = gap;
		root.addView(txt_cancel, cancelParams);

		dialog = DialogParts.dialog(context, root, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM | Gravity.LEFT);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		titleLine.setVisibility(View.VISIBLE);
		return this;
	}

	/** false 时返回键不能关闭,只能点“取消”或条目 */
	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/** 添加一个条目 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		names.add(strItem);
		colors.add(color);
		listeners.add(listener);
		return this;
	}

	public void show() {
		lLayout_content.removeAllViews();
		int height = DialogParts.dp(context, 45);
		for (int i = 0; i < names.size(); i++) {
			final int which = i + 1;
			final OnSheetItemClickListener listener = listeners.get(i);
			TextView item = DialogParts.text(context, View.NO_ID, 18, colors.get(i).color);
			item.setText(names.get(i));
			item.setClickable(true);
			DialogParts.setPressBg(item);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(which);
					dialog.dismiss();
				}
			});
			if (i > 0) {
				lLayout_content.addView(DialogParts.line(context), new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			lLayout_content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
		if (names.size() > MAX_UNSCROLLED) {
			sLayout_content.getLayoutParams().height = context.getResources().getDisplayMetrics().heightPixels / 2;
		}
		dialog.show();
	}
}
