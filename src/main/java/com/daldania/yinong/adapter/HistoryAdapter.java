/*
 * Renders history rows as the recorded content with its classification name in square brackets
 * beside it. Both fields are rewritten on each bind, so recycled rows stay correct.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.HistoryBean;

import java.util.ArrayList;

/**
 * 历史记录
 * 
 */
public class HistoryAdapter extends MyBaseAdapter<HistoryBean> {

	public HistoryAdapter(Context context, ArrayList<HistoryBean> beans) {
		super(context, beans);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_history, parent, false);
		}
		TextView item_name = ViewHolder.get(convertView, R.id.item_name);
		TextView item_typename = ViewHolder.get(convertView, R.id.item_typename);
		
		// The name is bracketed, so a classification named X displays as "[X]".
		item_typename.setText("["+beans.get(position).getClassifyName()+"]");
		item_name.setText(beans.get(position).getContent());
		return convertView;
	}

}
