/*
 * Shows picked images, each with an optional delete control. Images load through the universal
 * image loader using the inherited options. While canDel is true, delete removes the ImageBean
 * from the shared list and refreshes, so the caller's list shrinks with it.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.ImageBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 填加图片
 * 
 */
public class JoinImgsAdapter extends MyBaseAdapter<ImageBean> {

	private boolean  canDel=true;
	public JoinImgsAdapter(Context context, ArrayList<ImageBean> beans) {
		super(context, beans);
	}

	public void canDel(boolean  canDel){
		this.canDel=canDel;
	}	
	
	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_joinimgs, parent, false);
		}
		ImageView item_img = ViewHolder.get(convertView, R.id.item_img);
		TextView item_del = ViewHolder.get(convertView, R.id.item_del);
		// The image URL comes from each bean's getImgurl, and the inherited options control
		// placeholder and caching behaviour.
		ImageLoader.getInstance().displayImage(beans.get(position).getImgurl(), item_img,options);
		// Visibility is reapplied on every bind so a recycled row does not keep the previous row's
		// delete state.
		if (canDel) {
			item_del.setVisibility(View.VISIBLE);
		}else{
			item_del.setVisibility(View.GONE);
		}
		item_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				beans.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

}
