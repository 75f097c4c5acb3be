/*
 * Draws each AddressBean as an address card showing name, phone and full address, and highlights
 * the default address. Rows recycle convertView, so every field and style is set again on each
 * call.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.AddressBean;

import java.util.ArrayList;

public class AddressManageAdapter extends MyBaseAdapter<AddressBean>{

	public AddressManageAdapter(Context context, ArrayList<AddressBean> beans) {
		super(context, beans);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_addressmanage, parent, false);
		}
		
		TextView ad_name = ViewHolder.get(convertView, R.id.ad_name);
		TextView ad_tel = ViewHolder.get(convertView, R.id.ad_tel);
		TextView ad_address = ViewHolder.get(convertView, R.id.ad_address);
		ImageView ad_isdefault = ViewHolder.get(convertView, R.id.ad_isdefault);		
		LinearLayout ad_layout = ViewHolder.get(convertView, R.id.ad_layout);		
		
		ad_name.setText(String.format(context.getResources().getString(R.string.address_str1), beans.get(position).getName()));
		ad_tel.setText(beans.get(position).getMobile());
		// Province, city, town and street are joined with no separator and then inserted into the
		// address_str3 format.
		ad_address.setText(String.format(context.getResources().getString(R.string.address_str3), 
				beans.get(position).getProvince()+beans.get(position).getCity()
				+beans.get(position).getTown()+beans.get(position).getAddress()));
		
		//1为默认地址
		boolean isDefault = false;
		// An is_default of "1" marks the default address. The value must not be null, because
		// equals is called on it.
		if (beans.get(position).getIs_default().equals("1")) {
			isDefault = true;
			// Both branches set visibility and background, so a recycled card never keeps the
			// styling of a card it showed before.
			ad_isdefault.setVisibility(View.VISIBLE);
			ad_layout.setBackgroundResource(R.drawable.defaultbule_img);
		} else {
			isDefault = false;
			ad_layout.setBackgroundResource(R.drawable.defaultwhite_img);
			ad_isdefault.setVisibility(View.INVISIBLE);
		}
		// Setting the selected state on the three text views lets state-based styling in the
		// layout tell the default card apart from the others.
		ad_name.setSelected(isDefault);
		ad_tel.setSelected(isDefault);
		ad_address.setSelected(isDefault);
									
		return convertView;
	}

}
