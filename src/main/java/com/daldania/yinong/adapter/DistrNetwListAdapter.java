/*
 * Binds each dealer in the distribution network to a row showing name, phone and area. It has no
 * click handling: recycled rows are reused and all three fields are overwritten on each bind.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.DealersBean;

import java.util.ArrayList;

/**
 * 经销网络 列表
 * 
 */
public class DistrNetwListAdapter extends MyBaseAdapter<DealersBean> {
	public DistrNetwListAdapter(Context context, ArrayList<DealersBean> beans) {
		super(context, beans);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_distrnetwlist, parent, false);
		}
		// The three text fields are looked up by id in the current row through ViewHolder.get.
		TextView item_name = ViewHolder.get(convertView, R.id.item_name);
		TextView item_tel = ViewHolder.get(convertView, R.id.item_tel);
		TextView item_area = ViewHolder.get(convertView, R.id.item_area);
		
		item_name.setText(beans.get(position).getUserName());
		item_tel.setText(beans.get(position).getUserTel());
		item_area.setText(beans.get(position).getUserArea());
		return convertView;
	}

}
