/*
 * Renders the home feed of news items: title, formatted time, image and three optional labels for
 * type, source and applicable crops. An optional label is hidden when its text is empty, so rows
 * can differ in height. Each recycled row therefore has every label's visibility reset on every
 * bind.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.NewsBean;
import com.daldania.yinong.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 主页面 列表
 * 
 */
public class MainAdapter extends MyBaseAdapter<NewsBean> {

	public MainAdapter(Context context, ArrayList<NewsBean> beans) {
		super(context, beans);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_main, parent, false);
		}
		TextView item_type = ViewHolder.get(convertView, R.id.item_type);
		TextView item_title = ViewHolder.get(convertView, R.id.item_title);
		TextView item_time = ViewHolder.get(convertView, R.id.item_time);
		TextView item_from = ViewHolder.get(convertView, R.id.item_from);
		TextView item_crop = ViewHolder.get(convertView, R.id.item_crop);
		ImageView item_img = ViewHolder.get(convertView, R.id.item_img);

		if (!beans.get(position).getNewsType().isEmpty()) {
			item_type.setVisibility(View.VISIBLE);
			item_type.setText(beans.get(position).getNewsType());
		}else{
			item_type.setVisibility(View.GONE);
		}
		if (!beans.get(position).getMfrom().isEmpty()) {
			// The source gets the 来源 prefix, so a source "X" shows as "来源:X".
			item_from.setText("来源:"+beans.get(position).getMfrom());
			item_from.setVisibility(View.VISIBLE);
		}else{
			item_from.setVisibility(View.GONE);
		}
		// The crop label appears only for news whose type id is "1" and that also has crop names;
		// other types hide it even when names exist.
		if (!beans.get(position).getCropsName().isEmpty()&& beans.get(position).getNewsTypeId().equals("1")) {
			item_crop.setVisibility(View.VISIBLE);
			item_crop.setText("适用:"+beans.get(position).getCropsName());
		}else{
			item_crop.setVisibility(View.GONE);
		}

		// Uses longToString2, the same format as the business cooperation list.
		item_time.setText(DateUtil.longToString2(beans.get(position).getNewsTime()));
		item_title.setText(beans.get(position).getNewsTitle());
		ImageLoader.getInstance().displayImage(beans.get(position).getNewsImg(), item_img, options);
		return convertView;
	}

}
