/*
 * Lists a company member's investment and franchise entries: avatar, user name, target address,
 * crop names and area. Text fields are filled from the bean on each bind, and the avatar is loaded
 * asynchronously by the universal image loader.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.EListBean;
import com.daldania.yinong.common.DPImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 企业会员-招商加盟
 * 
 */
public class EMenber_InvestmentAdapter extends MyBaseAdapter<EListBean> {

	public EMenber_InvestmentAdapter(Context context, ArrayList<EListBean> beans) {
		super(context, beans);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_emember_investment, parent, false);
		}
		ImageView item_head=ViewHolder.get(convertView, R.id.item_head);
		TextView item_name = ViewHolder.get(convertView, R.id.item_name);
		TextView item_address = ViewHolder.get(convertView, R.id.item_address);
		TextView item_area = ViewHolder.get(convertView, R.id.item_area);
		TextView item_crops = ViewHolder.get(convertView, R.id.item_crops);
		
		item_name.setText(beans.get(position).getUser_name());
		item_address.setText(beans.get(position).getTarget_address());
		item_crops.setText(beans.get(position).getCropNames());
		// The area gets the 面积(亩) label, so an area of 20 shows as "面积(亩):20".
		item_area.setText("面积(亩):"+ beans.get(position).getArea());
		// The rounded option uses defaultcorner_img as the placeholder while the avatar loads or
		// if it is missing.
		ImageLoader.getInstance().displayImage(beans.get(position).getHead_img(),item_head,DPImageOptions.getRoundeOption(R.drawable.defaultcorner_img));
		return convertView;
	}

}
