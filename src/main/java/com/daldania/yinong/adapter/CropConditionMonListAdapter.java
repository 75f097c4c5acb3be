/*
 * Shows crop symptoms as rows with the symptom name and its first picture. A tap on the info view
 * is reported to the base adapter's listener as type 0 with the row's position.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.SymptomBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CropConditionMonListAdapter extends MyBaseAdapter<SymptomBean> {

	public CropConditionMonListAdapter(Context context,
			ArrayList<SymptomBean> beans) {
		super(context, beans);
	}

	@Override
	protected View getExView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_cropconditionmonlist, parent, false);
		}

		TextView item_title = ViewHolder.get(convertView, R.id.item_title);
		TextView item_info = ViewHolder.get(convertView, R.id.item_info);
		ImageView item_img = ViewHolder.get(convertView, R.id.item_img);

		item_title.setText(beans.get(position).getSymptom_name());

		// Only the info view reacts to taps in this row; the rest of the row sets no listener
		// here.
		item_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onItemClickListener != null){
					onItemClickListener.onItemClick(0, position);
				}
			}
		});
		
		// symptom_img holds picture paths separated by ";", and only the first one is shown. For
		// example, "a.jpg;b.jpg" loads "a.jpg". A value made only of separators, such as ";",
		// splits into an empty array, so no picture is requested.
		String[] path = beans.get(position).getSymptom_img().split(";");
		if(path.length > 0){
			ImageLoader.getInstance().displayImage(path[0], item_img, options);
		}
		
		return convertView;
	}

}
