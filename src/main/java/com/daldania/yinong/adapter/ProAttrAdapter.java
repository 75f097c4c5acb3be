/*
 * Lists a product's attribute variants by name and price, marking the row at selectPosition
 * through the views' selected state.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.ProductBean;

import java.util.ArrayList;

public class ProAttrAdapter extends MyBaseAdapter<ProductBean> {

	/**
	 * Starts at 0, so the first variant is marked until a caller picks another.
	 */
	private int selectPosition=0;
	
	public ProAttrAdapter(Context context, ArrayList<ProductBean> dates) {
		super(context, dates);
	}
	
	/**
	 * Only stores the index; the marks change when rows are bound again, for example after the
	 * caller calls notifyDataSetChanged.
	 */
	public void selectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}
	
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_proattr, parent,false);
		}
		
		TextView item_name = ViewHolder.get(convertView, R.id.item_name);
		TextView item_price = ViewHolder.get(convertView, R.id.item_price);
		
		// Both branches set the state so a recycled row does not keep an earlier mark.
		if (selectPosition == position) {
			item_name.setSelected(true);
			item_price.setSelected(true);
		}else {
			item_price.setSelected(false);
			item_name.setSelected(false);
		}
		
		item_name.setText(beans.get(position).getAttr_name());
		item_price.setText(beans.get(position).getProPrice());
		
		return convertView;
	}

}
