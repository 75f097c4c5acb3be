/*
 * Shows each brand as a row with its name, a main image and an icon. Both pictures are loaded
 * asynchronously by ImageLoader with the options from the base adapter.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.BrandBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BrandAdapter extends MyBaseAdapter<BrandBean> {

	public BrandAdapter(Context context, ArrayList<BrandBean> beans) {
		super(context, beans);
	}

	@Override
	protected View getExView(final int position, View convertView,
			ViewGroup parent) {
		// A row is inflated only when the list offers no recycled view. A recycled row gets all
		// three fields set again below.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_agriculturaword_brand, parent, false);
		}
		TextView item_title = ViewHolder.get(convertView, R.id.item_title);
		ImageView item_img = ViewHolder.get(convertView, R.id.item_img);
		ImageView item_icon = ViewHolder.get(convertView, R.id.item_icon);
		item_title.setText(beans.get(position).getBrandName());
		// Both images are bound again on every call. This way a recycled row is switched to the
		// current brand's pictures instead of keeping the ones it showed before.
		ImageLoader.getInstance().displayImage(beans.get(position).getBrandImg(), item_img, options);
		ImageLoader.getInstance().displayImage(beans.get(position).getBrandicon(), item_icon, options);
		
		return convertView;
	}

}
