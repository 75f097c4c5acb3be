/*
 * Lists saved products with name, brand, the crops they suit, price and image, and can show a
 * selection box on each row. Taps go to the base adapter's listeners with a type code. A row tap
 * sends type 0 with the product id, a box tap sends type 1 with the id, and a long press sends
 * type 0 with an empty string. The selection mark comes from each bean's isSelect.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.ProductBean;
import com.daldania.yinong.util.MyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CollectionListAdapter extends MyBaseAdapter<ProductBean> {

	public CollectionListAdapter(Context context, ArrayList<ProductBean> beans) {
		super(context, beans);
	}

	/**
	 * Whether the selection boxes show. getExView is the only place that reads it, so a change
	 * takes effect only after the list redraws, for example after notifyDataSetChanged.
	 */
	private boolean Mode = false;
	
	public boolean isMode() {
		return Mode;
	}

	public void setMode(boolean mode) {
		Mode = mode;
	}



	@Override
	protected View getExView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_collectionlist,
					parent, false);
		}
		TextView item_name = ViewHolder.get(convertView, R.id.item_name);
		LinearLayout item_layout = ViewHolder.get(convertView, R.id.item_layout);
		TextView item_brand = ViewHolder.get(convertView, R.id.item_brand);
		TextView item_to = ViewHolder.get(convertView, R.id.item_to);
		TextView item_price = ViewHolder.get(convertView, R.id.item_price);
		ImageView item_img = ViewHolder.get(convertView, R.id.item_img);
		ImageView item_select = ViewHolder.get(convertView, R.id.item_select);
		
		item_name.setText(beans.get(position).getProName());
		item_brand.setText("品牌:"+beans.get(position).getBrand_name());
		
		// An empty crop value hides the line with GONE, so it takes no space in the row.
		if (!MyUtil.isEmpty(beans.get(position).getObject())){
			item_to.setVisibility(View.VISIBLE);
			item_to.setText("适用作物:"+beans.get(position).getObject());
		}else{
			item_to.setVisibility(View.GONE);
		}
		
		item_price.setText("¥"+beans.get(position).getProPrice());
		//长按点击事件
		item_layout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(onItemLongClickListener != null){
					// A long press sends an empty string instead of the product id. The listener
					// has to use position to find the item.
					onItemLongClickListener.onItemLongClick(0, position, "");
				}
				return true;
			}
		});
		//点击事件
		item_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onItemClickListener != null){
					onItemClickListener.onItemClick(0, position, beans.get(position).getProId());
				}
				
			}
		});
		
		if (Mode) {
			item_select.setVisibility(View.VISIBLE);
		} else {
			item_select.setVisibility(View.GONE);
		}
		// The box only reflects bean.isSelect. Tapping it does not change the flag here; the
		// listener has to update the bean and refresh the list.
		item_select.setSelected(beans.get(position).isSelect());
		//选择事件
		item_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onItemClickListener != null){
					onItemClickListener.onItemClick(1, position, beans.get(position).getProId());
				}
				
			}
		});
		ImageLoader.getInstance().displayImage(beans.get(position).getProUrl(),item_img, options);

		return convertView;
	}

}
