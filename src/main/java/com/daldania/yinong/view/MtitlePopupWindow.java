/*
 * Drop-down list under a title button: a white ListView of TextViews in a focusable PopupWindow.
 * changeData swaps the strings and refreshes the adapter, and showAsDropDown sizes the window to
 * the anchor width before showing. A tapped row closes the window and passes its position to the
 * listener from setOnPopupWindowClickListener.
 */
package com.daldania.yinong.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题下拉列表: changeData设置条目, showAsDropDown在按钮下方弹出(与按钮同宽),
 * 点击条目回调其位置并关闭.
 */
public class MtitlePopupWindow extends PopupWindow {
	private Context mContext = null;
	/**
	 * Replaced by the list given to changeData, which is kept as is, so later changes by the
	 * caller show on the next refresh.
	 */
	private List<String> mItems = new ArrayList<String>();
	private ItemAdapter mAdapter = null;
	private OnPopupWindowClickListener mListener = null;

	public MtitlePopupWindow(Context context) {
		super(context);
		mContext = context;
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setDivider(new ColorDrawable(0xFFE5E5E5));
		listView.setDividerHeight(1);
		mAdapter = new ItemAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closed before the callback, so the listener can open another screen or show the
				// window again.
				dismiss();
				mListener.onPopupWindowItemClick(position);
			}
		});
		setContentView(listView);
		// Only a default; showAsDropDown replaces it with the anchor width.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the window takes key events, and back closes it.
		setFocusable(true);
		setOutsideTouchable(true);
		// A background is what lets a touch outside the window dismiss it.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/** 更换条目, 位置即回调中的position */
	public void changeData(List<String> items) {
		mItems = items;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void showAsDropDown(View anchor) {
		// A width of 0 means the anchor is not laid out yet, so the window falls back to full
		// width.
		setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT);
		super.showAsDropDown(anchor);
	}

	public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
		mListener = listener;
	}

	public interface OnPopupWindowClickListener {
		void onPopupWindowItemClick(int position);
	}

	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) convertView;
			// Only a new row is styled; a recycled row already has its padding, gravity, size and
			// color.
			if (tv == null) {
				tv = new TextView(mContext);
				int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
						mContext.getResources().getDisplayMetrics());
				tv.setPadding(pad, pad, pad, pad);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tv.setTextColor(0xFF333333);
			}
			tv.setText(mItems.get(position));
			return tv;
		}
	}
}
