/*
 * Lists place names one per row for choosing a province, city or county. setDataDataSetChanged
 * swaps in the next level's list and redraws, and each row's text is the name at its position.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldania.yinong.R;

import java.util.List;

/**
 * 选择地址的一级（省、市或县）：每行一个名字。行布局 item_addresscitychoose 本身就是 TextView。
 */
public class AddressCityChooseAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<String> names = null;

	public AddressCityChooseAdapter(Context context, List<String> names) {
		mInflater = LayoutInflater.from(context);
		this.names = names;
	}

	/**
	 * 换成下一级的名字并刷新
	 */
	public void setDataDataSetChanged(List<String> names) {
		// The caller's list is kept as given, so later changes to it show up on the next redraw.
		this.names = names;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public String getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates with the parent but without attaching. Reused rows skip inflation and only
			// get new text.
			convertView = mInflater.inflate(R.layout.item_addresscitychoose, parent, false);
		}
		((TextView) convertView).setText(names.get(position));
		return convertView;
	}
}
