/*
 * Renders one row per crop-condition reply: avatar, name, formatted time, content, a bracketed
 * reply count and a symptom label. It then wires three tap targets to the inherited
 * onItemClickListener. Each tap passes a code for the control that fired (0 for item_zhan, 1 for
 * item_recommend, 2 for item_symptom), the row position, and either the reply id or the symptom
 * name. The listener uses the code to decide what to do. Rows are read from the inherited beans
 * list, and every field is rewritten on each bind, so recycled views show no stale data.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.CropConditionMonReply;
import com.daldania.yinong.common.DPImageOptions;
import com.daldania.yinong.util.DateUtil;
import com.daldania.yinong.util.MyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 作物长势监测 - 列表
 * 
 */
public class CropConditionMonitoringInfoAdapter extends MyBaseAdapter<CropConditionMonReply> {
	public CropConditionMonitoringInfoAdapter(Context context, ArrayList<CropConditionMonReply> beans) {
		super(context, beans);
	}


	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		// Inflate only when the list supplies no recycled row; a reused row keeps its child views
		// and only their contents are replaced below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_cropconditionmonitoringinfo, parent, false);
		}
		ImageView item_img = ViewHolder.get(convertView, R.id.item_img);
		TextView item_name = ViewHolder.get(convertView, R.id.item_name);
		ImageView item_zhan = ViewHolder.get(convertView, R.id.item_zhan);
		TextView item_num = ViewHolder.get(convertView, R.id.item_num);
		TextView item_time = ViewHolder.get(convertView, R.id.item_time);
		TextView item_content = ViewHolder.get(convertView, R.id.item_content);
		TextView item_symptom = ViewHolder.get(convertView, R.id.item_symptom);
		TextView item_recommend = ViewHolder.get(convertView, R.id.item_recommend);
		TextView item_role= ViewHolder.get(convertView, R.id.item_role);

		item_name.setText(beans.get(position).getUser_name());
		item_time.setText(DateUtil.longToString(beans.get(position).getAdd_time()));
		item_content.setText(beans.get(position).getContent());
		// The reply count goes through MyUtil.stringtoInteger before being wrapped in parentheses,
		// so a count of 5 shows as "(5)".
		item_num.setText("("+MyUtil.stringtoInteger(beans.get(position).getReply_num())+")");
		// An is_njs value of "1" gives the name a highlight color and shows the role badge. Any
		// other value resets both, which a recycled row needs because it keeps the previous row's
		// styling.
		if (beans.get(position).getIs_njs().equals("1")) {
			item_name.setTextColor(Color.parseColor("#f00000"));
			item_role.setVisibility(View.VISIBLE);
		}else{
			item_name.setTextColor(Color.parseColor("#333333"));
			item_role.setVisibility(View.GONE);
		}
		// With no symptom name, the recommend control is hidden and the symptom slot shows the 未诊断
		// placeholder instead.
		if (!beans.get(position).getSymptoms_name().isEmpty()) {
			item_symptom.setText(beans.get(position).getSymptoms_name());
			item_recommend.setVisibility(View.VISIBLE);
		}else{
			item_recommend.setVisibility(View.GONE);
			item_symptom.setText("未诊断");
		}
		item_zhan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (onItemClickListener!= null) {
					onItemClickListener.onItemClick(0, position,
							beans.get(position).getReply_id());
				}
			}
		});
		item_recommend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (onItemClickListener!= null) {
					onItemClickListener.onItemClick(1, position,
							beans.get(position).getSymptoms_name());
				}
			}
		});
		item_symptom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The symptom text stays clickable on undiagnosed rows, so it checks for an empty
				// name here before reporting code 2.
				if (!beans.get(position).getSymptoms_name().isEmpty()&&onItemClickListener!= null) {
					onItemClickListener.onItemClick(2, position,
							beans.get(position).getSymptoms_name());
				}
			}
		});
		// The rounded display option uses default_heady as the avatar shown before or instead of
		// the loaded image.
		ImageLoader.getInstance().displayImage(beans.get(position).getHead_img(), item_img, DPImageOptions.getRoundeOption(R.drawable.default_heady));
		return convertView;
	}

}
