/*
 * Lists messages with a title, content, a short timestamp and an unread marker. All four views are
 * rewritten on each bind, so recycled rows never keep another message's read state.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.MessageBean;
import com.daldania.yinong.util.DateUtil;

import java.util.ArrayList;

/**
 * 消息 - 列表
 * 
 */
public class MessageAdapter extends MyBaseAdapter<MessageBean> {

	public MessageAdapter(Context context, ArrayList<MessageBean> beans) {
		super(context, beans);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_messagelist, parent, false);
		}
		TextView item_title = ViewHolder.get(convertView, R.id.item_title);
		TextView time = ViewHolder.get(convertView, R.id.time);
		TextView item_content = ViewHolder.get(convertView, R.id.item_content);
		ImageView item_isread= ViewHolder.get(convertView, R.id.item_isread);
		
		item_title.setText(beans.get(position).getTitle());
		// The "MM-dd HH:mm" pattern drops the year and seconds, showing only month, day, hour and
		// minute.
		time.setText(DateUtil.longToString(beans.get(position).getAdd_time(),"MM-dd HH:mm"));
		item_content.setText(beans.get(position).getContent());
		// An is_read value of "0" shows the unread marker; any other value hides it, which also
		// clears a marker left on a recycled row.
		if (beans.get(position).getIs_read().equals("0")) {
			item_isread.setVisibility(View.VISIBLE);
		}else{
			item_isread.setVisibility(View.GONE);
		}
		return convertView;
	}

}
