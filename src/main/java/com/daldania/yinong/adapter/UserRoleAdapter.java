/*
 * Lists user roles with name and description, and shows the extra item_info view only for some
 * role ids.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.UserRoleBean;
import com.daldania.yinong.util.MyUtil;

import java.util.ArrayList;

/**
 * 用户角色
 */
public class UserRoleAdapter extends MyBaseAdapter<UserRoleBean> {

	public UserRoleAdapter(Context context, ArrayList<UserRoleBean> dates) {
		super(context, dates);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_userrole, parent,false);
		}
		
		TextView item_rolename = ViewHolder.get(convertView, R.id.item_rolename);
		TextView item_roleinfo = ViewHolder.get(convertView, R.id.item_roleinfo);
		TextView item_info = ViewHolder.get(convertView, R.id.item_info);
		
		item_rolename.setText(beans.get(position).getRole_name());
		item_roleinfo.setText(beans.get(position).getDescription());

		// Role ids 2, 3 and 4 show item_info; any other parsed id, such as 1 or 5, hides it, and
		// both branches set visibility because rows are recycled.
		int id = MyUtil.stringtoInteger(beans.get(position).getRole_id());
		if (id==3||id==4||id==2) {
			item_info.setVisibility(View.VISIBLE);
		}else {
			item_info.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
}
