/*
 * Shows products with name, price, image and, when present, applicable crops and brand. It can
 * also mark products whose is_zhaoshang value is above zero with a badge image, which callers turn
 * on through showZhaoShang.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.ProductBean;
import com.daldania.yinong.util.MyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProductListAdapter extends MyBaseAdapter<ProductBean> {

	/**
	 * Off by default, so no badge appears unless a caller enables it; a change reaches rows only
	 * when they are bound again.
	 */
	private boolean isShowZhaoShang=false;
	
	public ProductListAdapter(Context context, ArrayList<ProductBean> dates) {
		super(context, dates);
	}
	
	public void showZhaoShang(boolean show) {
		this.isShowZhaoShang=show;
	}
	
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_productlist, parent,false);
		}
		
		TextView item_name = ViewHolder.get(convertView, R.id.item_name);
		TextView item_brand = ViewHolder.get(convertView, R.id.item_brand);
		TextView item_to = ViewHolder.get(convertView, R.id.item_to);
		TextView item_price = ViewHolder.get(convertView, R.id.item_price);
		ImageView  item_img = ViewHolder.get(convertView, R.id.item_img);
		ImageView  item_iszhaoshan = ViewHolder.get(convertView, R.id.item_iszhaoshan);
		
		item_name.setText(beans.get(position).getProName());
		
		// The crops and brand rows are hidden when their text is empty, so no bare label shows.
		// They are set visible again otherwise because the view may be a recycled one.
		if (!beans.get(position).getObject().isEmpty()) {
			item_to.setText("适用作物:"+beans.get(position).getObject());
			item_to.setVisibility(View.VISIBLE);
		}else {
			item_to.setVisibility(View.GONE);
		}
		
		if (!beans.get(position).getBrand_name().isEmpty()) {
			item_brand.setText("品牌:"+beans.get(position).getBrand_name());
			item_brand.setVisibility(View.VISIBLE);
		}else {
			item_brand.setVisibility(View.GONE);
		}
		
		item_price.setText("¥"+beans.get(position).getProPrice());
		
		// The badge shows only when enabled and the parsed value is above zero: enabled with "1"
		// shows it, while enabled with "0" hides it.
		int zhaoshang = MyUtil.stringtoInteger(beans.get(position).getIs_zhaoshang());
		if (!isShowZhaoShang||zhaoshang<=0) {
			item_iszhaoshan.setVisibility(View.GONE);
		}else {
			item_iszhaoshan.setVisibility(View.VISIBLE);
		}
		
		ImageLoader.getInstance().displayImage(beans.get(position).getProUrl(), item_img,options);
		
		return convertView;
	}

}
