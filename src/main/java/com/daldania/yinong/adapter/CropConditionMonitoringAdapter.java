/*
 * Shows news items as rows with title, summary and time, one row for each NewsBean.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.NewsBean;
import com.daldania.yinong.util.DateUtil;

import java.util.ArrayList;

public class CropConditionMonitoringAdapter extends MyBaseAdapter<NewsBean> {

	public CropConditionMonitoringAdapter(Context context, ArrayList<NewsBean> beans) {
		super(context, beans);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_cropconditionmonitoring, parent, false);
		}

		TextView item_title = ViewHolder.get(convertView, R.id.item_title);
		TextView item_info = ViewHolder.get(convertView, R.id.item_info);
		TextView item_time = ViewHolder.get(convertView, R.id.item_time);
		item_title.setText(beans.get(position).getNewsTitle());
		item_info.setText(beans.get(position).getNewsInfo());
		
		// The news time from the bean goes through DateUtil.longToString2 before it is shown. The
		// display format is decided there.
		item_time.setText(DateUtil.longToString2(beans.get(position).getNewsTime()));
		
		
		return convertView;
	}

}
