/*
 * Lists a company member's business-cooperation entries. Each row shows the seller name joined to
 * the title and an add time formatted by DateUtil.longToString2.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.EBusinessBean;
import com.daldania.yinong.util.DateUtil;

import java.util.ArrayList;

/**
 * 企业会员-商务合作
 * 
 */
public class EMenber_BusinessAdapter extends MyBaseAdapter<EBusinessBean> {

	public EMenber_BusinessAdapter(Context context, ArrayList<EBusinessBean> beans) {
		super(context, beans);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_emember_business, parent, false);
		}
		TextView item_info = ViewHolder.get(convertView, R.id.item_info);
		TextView item_time = ViewHolder.get(convertView, R.id.item_time);
		
		// No separator is added, so seller "A" with title "B" displays as "AB".
		item_info.setText(beans.get(position).getSeller_name()+beans.get(position).getTitle());
		// Uses the same longToString2 format as the home feed's news times.
		item_time.setText(DateUtil.longToString2(beans.get(position).getAdd_time()));
		return convertView;
	}

}
