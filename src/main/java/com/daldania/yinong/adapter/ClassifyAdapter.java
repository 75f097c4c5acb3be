/*
 * Shows each product class as a row with its name and one image loaded through ImageLoader. The
 * row's icon view is hidden.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.ClassBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ClassifyAdapter extends MyBaseAdapter<ClassBean> {

	public ClassifyAdapter(Context context, ArrayList<ClassBean> beans) {
		super(context, beans);
	}

	@Override
	protected View getExView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_agriculturaword_classify, parent, false);
		}
		TextView item_title = ViewHolder.get(convertView, R.id.item_title);
		ImageView item_img = ViewHolder.get(convertView, R.id.item_img);
		ImageView item_icon = ViewHolder.get(convertView, R.id.item_icon);
		
		item_title.setText(beans.get(position).getClassName());
		ImageLoader.getInstance().displayImage(beans.get(position).getClassImg(), item_img, options);
		// The layout has an icon view that classes never use. Hiding it on every call keeps it
		// hidden on recycled rows too.
		item_icon.setVisibility(View.GONE);
		
		return convertView;
	}

}
