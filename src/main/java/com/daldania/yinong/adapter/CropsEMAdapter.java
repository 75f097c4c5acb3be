/*
 * Shows a company member's crops as names, each with an optional delete control. While canDel is
 * true, tapping delete removes that crop from the backing list and refreshes the view;
 * canDel(false) hides the control for read-only use.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.CropBean;

import java.util.ArrayList;

/**
 * 企业会员 作物列表
 * 
 */
public class CropsEMAdapter extends MyBaseAdapter<CropBean> {

	private boolean  canDel=true;
	public CropsEMAdapter(Context context, ArrayList<CropBean> beans) {
		super(context, beans);
	}

	public void canDel(boolean  canDel){
		this.canDel=canDel;
	}	
	
	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_cropsem, parent, false);
		}
		TextView item_name = ViewHolder.get(convertView, R.id.item_name);
		TextView item_del = ViewHolder.get(convertView, R.id.item_del);
		// Visibility is set on every bind because a recycled row keeps whatever the previous row
		// had.
		if (canDel) {
			item_del.setVisibility(View.VISIBLE);
		}else{
			item_del.setVisibility(View.GONE);
		}
		item_name.setText(beans.get(position).getCrop_name());
		item_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Mutates the caller's list directly, so the caller sees the removal too.
				beans.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
