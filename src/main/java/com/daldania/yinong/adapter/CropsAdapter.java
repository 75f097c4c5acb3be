/*
 * Lists crops with a name and an area, which can be edited or removed in place while canDel is
 * true. Tapping the area opens a dialog seeded with the current value; confirming writes the
 * converted number back into the bean, refreshes the list and hides the keyboard. The delete
 * control removes the bean from the same list the adapter renders. After canDel(false), rows drawn
 * from then on hide delete, and area taps do nothing.
 */
package com.daldania.yinong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.daldania.yinong.R;
import com.daldania.yinong.bean.CropBean;
import com.daldania.yinong.util.MyUtil;
import com.widget.iosdialog.AlertViewDialog;

import java.util.ArrayList;

/**
 * 作物种类 作物面积<名字-面积>
 * 
 */
public class CropsAdapter extends MyBaseAdapter<CropBean> {
	/**
	 * Read both at bind time and at click time, so a change affects area taps at once but delete
	 * visibility only on rows drawn afterwards.
	 */
	private boolean  canDel=true;
	public CropsAdapter(Context context, ArrayList<CropBean> beans) {
		super(context, beans);
	}


	public void canDel(boolean  canDel){
		this.canDel=canDel;
	}

	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_crops, parent, false);
		}
		TextView item_name = ViewHolder.get(convertView, R.id.item_name);
		TextView item_del = ViewHolder.get(convertView, R.id.item_del);
		TextView item_num = ViewHolder.get(convertView, R.id.item_num);

		item_name.setText(beans.get(position).getCrop_name());
		if (canDel) {
			item_del.setVisibility(View.VISIBLE);
		}else{
			item_del.setVisibility(View.GONE);
		}
		item_num.setText(beans.get(position).getArea());
		item_num.setOnClickListener(new OnClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				if (canDel) {
					// Inflated without a parent because the view is handed to the dialog as its
					// content, which is why the lint warning is suppressed.
					View dialogContent = LayoutInflater.from(context).inflate(
							R.layout.qv_dialog_changequantity, null, false);
					final EditText et = (EditText) dialogContent.findViewById(R.id.qv_et_change_qty);
					et.setText(beans.get(position).getArea());
					AlertViewDialog dialog= new AlertViewDialog(context).builder()
							.setTitle("输入亩数")
							.setContentView(dialogContent)
							.setNegativeButton("取消", new OnClickListener() {
								@Override
								public void onClick(View arg0) {
								}
							})
							.setPositiveButton("确定", new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									String newQuantity = et.getText().toString();
									// The typed text goes through MyUtil.stringtoInteger with 1 as
									// its second argument. It is stored back as a string because
									// getArea feeds the row text directly.
									beans.get(position).setArea(MyUtil.stringtoInteger(newQuantity, 1)+"");
									notifyDataSetChanged();
									// The keyboard is dismissed through the edit field's window
									// token after the list has been refreshed.
									hideSoftInputView(context,et);
								}
							});
					dialog.show();
				}
			}
		});
		item_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Removing from the shared list and then refreshing shifts later rows up by one
				// position.
				beans.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Asks the input method service to hide the keyboard with HIDE_NOT_ALWAYS, which leaves it
	 * open if it was forced open.
	 */
	public void hideSoftInputView(Context context,EditText et) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
				
	}

}
