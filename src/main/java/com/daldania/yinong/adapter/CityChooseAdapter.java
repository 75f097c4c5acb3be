/*
 * Lists cities by name, one text row for each CityBean.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.CityBean;

import java.util.ArrayList;

public class CityChooseAdapter extends MyBaseAdapter<CityBean> {

	public CityChooseAdapter(Context context, ArrayList<CityBean> beans) {
		super(context, beans);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Only its name text is replaced below, which is the
		// one field this row has.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_citychoose, parent, false);
		}
		
		TextView item_name = ViewHolder.get(convertView, R.id.item_name);
		item_name.setText(beans.get(position).getCity_name());
		
		return convertView;
	}


}
