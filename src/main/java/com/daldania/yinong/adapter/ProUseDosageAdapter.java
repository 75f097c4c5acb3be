/*
 * Shows one crop per row with its dosage text.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.DosageBean;

import java.util.ArrayList;

/**
 * 药品用量
 */
public class ProUseDosageAdapter extends MyBaseAdapter<DosageBean> {

	public ProUseDosageAdapter(Context context, ArrayList<DosageBean> dates) {
		super(context, dates);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_dosage, parent, false);
		}
		
		TextView item_name = ViewHolder.get(convertView, R.id.item_name);
		TextView item_dosage = ViewHolder.get(convertView, R.id.item_dosage);
		
		item_name.setText(beans.get(position).getCrop_name());
		// Dosage and name are joined with no separator, so dosage "50" and name "ml" read "50ml".
		item_dosage.setText(beans.get(position).getDosage()+beans.get(position).getName());
		
		return convertView;
	}
	
}
