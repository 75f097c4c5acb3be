/*
 * Shows the current choice as centred text with a small downward triangle drawn at its right, and
 * on click drops a list of the items below itself in a popup. setData replaces the text, items and
 * listener and drops any cached popup, so the next click builds a new one over the new items;
 * otherwise onClick reuses the popup it already built. Picking a row dismisses the popup, shows
 * that item's text and passes the item's index in the items list to the listener.
 */
package com.daldania.yinong.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框: 显示当前选项, 点击在下方弹出选项列表, 选中后显示该项并回调其位置.
 */
public class PullDownMenu extends TextView implements View.OnClickListener {
	private List<String> mItems = new ArrayList<String>();
	private OnSelectItemListener mListener = null;
	private PopupWindow mPopupWindow = null;

	public PullDownMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		// 右侧向下的小三角
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(size, 0);
		// The apex sits at 0.6 of the height, so with size 8dp the triangle is 8dp wide and about
		// 4.8dp tall inside an 8x8 box.
		path.lineTo(size / 2f, size * 0.6f);
		path.close();
		ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, size, size));
		// The triangle takes the text colour read once here, so a later change of text colour does
		// not recolour it.
		arrow.getPaint().setColor(getCurrentTextColor());
		// Bounds are set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
		// variant, draws with the drawable's existing bounds.
		arrow.setBounds(0, 0, size, size);
		setCompoundDrawables(null, null, arrow, null);
		setCompoundDrawablePadding(size / 2);
		setOnClickListener(this);
	}

	/**
	 * @param text 初始显示
	 * @param items 选项
	 * @param listener 选中回调, position为items中的位置
	 */
	public void setData(String text, List<String> items, OnSelectItemListener listener) {
		setText(text);
		mItems = items;
		mListener = listener;
		// Clearing the popup makes the next click rebuild it, since the old popup's adapter still
		// holds the old items list.
		mPopupWindow = null;
	}

	@Override
	public void onClick(View v) {
		if (mPopupWindow == null) {
			mPopupWindow = createPopup();
		}
		// 至少96dp宽, 两个字的选项也能完整显示
		int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics());
		// Width is recomputed on every click: it matches this view but never drops below 96dp, so
		// a menu 60dp wide still gets a list 96dp wide.
		mPopupWindow.setWidth(Math.max(getWidth(), minWidth));
		mPopupWindow.showAsDropDown(this);
	}

	private PopupWindow createPopup() {
		ListView listView = new ListView(getContext());
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, mItems));
		// With focus enabled, outside touches allowed and a background drawable set below, a tap
		// outside the list dismisses the popup.
		final PopupWindow popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				// The text is read from mItems at click time; setData only swaps that list
				// together with clearing the popup, so row positions and the list stay in step.
				setText(mItems.get(position));
				mListener.onSelect(position);
			}
		});
		return popupWindow;
	}

	public interface OnSelectItemListener {
		void onSelect(int position);
	}
}
