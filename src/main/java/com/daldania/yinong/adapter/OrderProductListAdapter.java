/*
 * Fills each product row of an order's nested list with image, name, unit price and quantity,
 * using the inherited inflater, beans and image options.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.ProductBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OrderProductListAdapter extends MyBaseAdapter<ProductBean> {

	public OrderProductListAdapter(Context context, ArrayList<ProductBean> dates) {
		super(context, dates);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_orderproductlist, parent,false);
		}
		
		ImageView  item_img = ViewHolder.get(convertView, R.id.item_img);
		TextView proname = ViewHolder.get(convertView, R.id.item_name);
		TextView item_price = ViewHolder.get(convertView, R.id.item_price);
		TextView item_num = ViewHolder.get(convertView, R.id.item_num);
		
		// A non-empty attribute is appended in parentheses, so name Rice with attribute 5kg shows
		// as Rice(5kg).
		if (beans.get(position).getAttr_name().isEmpty()) {
			proname.setText(beans.get(position).getProName());
		}else {
			proname.setText(beans.get(position).getProName()+"("+beans.get(position).getAttr_name()+")");
		}
		
		item_price.setText("¥"+beans.get(position).getProPrice());
		// Quantity is shown with an X prefix, so a count of 3 reads X3.
		item_num.setText("X"+beans.get(position).getBuyCount());
		
		ImageLoader.getInstance().displayImage(beans.get(position).getProUrl(), item_img,options);
		
		return convertView;
	}

}
