/*
 * Lists product class names, marking the row at selectPosition as selected and hiding its divider.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.ProductClassBean;

import java.util.ArrayList;

public class ShoppingMallClassAdapter extends MyBaseAdapter<ProductClassBean> {

	/**
	 * Defaults to 0 so the first class starts selected; setSelectPosition only stores the index,
	 * and rows change on their next bind.
	 */
	private int selectPosition=0;
	public ShoppingMallClassAdapter(Context context, ArrayList<ProductClassBean> dates) {
		super(context, dates);
	}
	
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}
	
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_shoppingmallclass, parent,false);
		}
		
		TextView item_name = ViewHolder.get(convertView, R.id.item_name);
		View item_divider = ViewHolder.get(convertView, R.id.item_divider);
		
		item_name.setText(beans.get(position).getClassname());

		// Only the selected row loses its divider; both branches set state so recycled rows show
		// the right mark.
		if (selectPosition == position) {
			item_name.setSelected(true);
			item_divider.setVisibility(View.GONE);
		}else {
			item_name.setSelected(false);
			item_divider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
}
