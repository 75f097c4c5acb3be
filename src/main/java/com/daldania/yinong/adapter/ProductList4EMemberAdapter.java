/*
 * Shows a member's products with name and image. For products whose is_pass equals "1", it shows
 * the formatted start and end times and hides item_shenke. Any other product gets blank time
 * labels and a visible item_shenke image.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.ProductBean;
import com.daldania.yinong.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProductList4EMemberAdapter extends MyBaseAdapter<ProductBean> {

	public ProductList4EMemberAdapter(Context context, ArrayList<ProductBean> dates) {
		super(context, dates);
	}
	
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_productlist4emember, parent,false);
		}
		
		TextView item_name = ViewHolder.get(convertView, R.id.item_name);
		TextView item_brand = ViewHolder.get(convertView, R.id.item_brand);
		TextView item_to = ViewHolder.get(convertView, R.id.item_to);
		ImageView item_img = ViewHolder.get(convertView, R.id.item_img);
		ImageView item_shenke = ViewHolder.get(convertView, R.id.item_shenke);
		
		item_name.setText(beans.get(position).getProName());
		
		// On this path the start time goes into item_to and the end time into item_brand.
		if (beans.get(position).getIs_pass().equals("1")) {
			item_shenke.setVisibility(View.GONE);
			// The start time is written only when it is non-empty, and so is the end time.
			if (!beans.get(position).getStart_time().isEmpty()) {
				item_to.setText("开始时间:"+DateUtil.longToString2(beans.get(position).getStart_time()));
			}
			if (!beans.get(position).getEnd_time().isEmpty()) {
				item_brand.setText("结束时间:"+DateUtil.longToString2(beans.get(position).getEnd_time()));
			}
		}else {
			// The labels keep their prefixes with empty values, and item_shenke is shown only on
			// this path.
			item_to.setText("开始时间:  ");
			item_brand.setText("结束时间:  ");
			item_shenke.setVisibility(View.VISIBLE);
		}

		// The product image loads with the inherited display options.
		ImageLoader.getInstance().displayImage(beans.get(position).getProUrl(), item_img,options);
		
		return convertView;
	}

}
