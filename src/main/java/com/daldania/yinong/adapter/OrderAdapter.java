/*
 * Binds one order per row: seller name and logo, order number, order time, total, a nested list of
 * the order's products and a three-line recipient block. The parsed pay status then decides which
 * of the three action views appear and what the status label reads. Delete and the second action
 * are not carried out here; each is passed to the inherited onItemClickListener with action code 0
 * or 1, the row position and the order identifiers.
 */
package com.daldania.yinong.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.ProductInfo;
import com.daldania.yinong.R;
import com.daldania.yinong.bean.OrderBean;
import com.daldania.yinong.common.DPImageOptions;
import com.daldania.yinong.util.DateUtil;
import com.daldania.yinong.util.MyUtil;
import com.daldania.yinong.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.widget.iosdialog.AlertDialog;

import java.util.ArrayList;

public class OrderAdapter extends MyBaseAdapter<OrderBean> {

	public OrderAdapter(Context context, ArrayList<OrderBean> dates) {
		super(context, dates);
	}

	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_orderlist, parent,false);
		}
		
		ImageView  item_shopimg = ViewHolder.get(convertView, R.id.item_shopimg);
		TextView item_shopname = ViewHolder.get(convertView, R.id.item_shopname);
		TextView item_order = ViewHolder.get(convertView, R.id.item_order);
		TextView item_time = ViewHolder.get(convertView, R.id.item_time);
		TextView item_price = ViewHolder.get(convertView, R.id.item_price);
		TextView item_address = ViewHolder.get(convertView, R.id.item_address);
		TextView item_bt1 = ViewHolder.get(convertView, R.id.item_bt1);
		TextView item_bt2 = ViewHolder.get(convertView, R.id.item_bt2);
		TextView item_bt3 = ViewHolder.get(convertView, R.id.item_bt3);
		
		MyListView listView = ViewHolder.get(convertView, R.id.item_list_view);
		// A new product adapter is built on every bind, so a recycled row always shows the
		// products of the order now at this position.
		OrderProductListAdapter adapter = new OrderProductListAdapter(context, beans.get(position).getProductBeans());
		listView.setAdapter(adapter);
		
		item_shopname.setText(beans.get(position).getSeller_name());
		item_order.setText("订单号:"+beans.get(position).getOrdernum());
		item_time.setText("下单时间:"+DateUtil.longToString(beans.get(position).getTime()));
		item_price.setText("¥"+beans.get(position).getPrice());
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int mposition, long id) {
				// position is the order row and mposition the product row inside it; the cast
				// below means the adapter's context must be an Activity, or the tap throws
				// ClassCastException.
				Bundle bundle = new Bundle();
				bundle.putString("good_id", beans.get(position).getProductBeans().get(mposition).getProId());
				bundle.putString("good_type",beans.get(position).getProductBeans().get(mposition).getType_id());
				MyUtil.startActivity((Activity)context, ProductInfo.class, bundle);
			}
		});
		
		// Each value follows its label from string resources, with newlines after name and mobile,
		// so the block is three lines.
		StringBuffer buffer=new StringBuffer();
		buffer.append(context.getResources().getString(R.string.order_str61));
		buffer.append(beans.get(position).getAddressBean().getName()+"\n");
		buffer.append(context.getResources().getString(R.string.order_str62));
		buffer.append(beans.get(position).getAddressBean().getMobile()+"\n");
		buffer.append(context.getResources().getString(R.string.order_str63));
		buffer.append(beans.get(position).getAddressBean().getAddress());
		item_address.setText(buffer.toString());
		
		// Codes 0 to 7 each have a branch; any other value, including 8, lands in the default
		// branch labelled as an abnormal order. The value is final so both listeners below read
		// the status this row was bound with.
		final int status = MyUtil.stringtoInteger(beans.get(position).getPay_status(),8);
		
		// Every branch sets the visibility of all three action views, because a recycled row would
		// otherwise keep the previous order's buttons.
		switch (status) {
		
		case 0://未支付
			item_bt1.setVisibility(View.VISIBLE);
			item_bt3.setText("未支付");
			item_bt3.setVisibility(View.VISIBLE);
			// While this check on the order time passes, confirm payment shows; otherwise the
			// label is overwritten to expired and payment is hidden, while delete stays visible.
			if (DateUtil.getDifByNowIsLow(beans.get(position).getTime(),2)) {
				item_bt2.setText("确定付款");
				item_bt2.setVisibility(View.VISIBLE);
			}else {
				item_bt3.setText("已失效");
				item_bt2.setVisibility(View.GONE);
			}
			break;
		case 1://已付款
			item_bt1.setVisibility(View.GONE);
			item_bt2.setVisibility(View.GONE);
			item_bt3.setText("等待发货");
			item_bt3.setVisibility(View.VISIBLE);
			break;
		case 2://已发货
			item_bt1.setVisibility(View.GONE);
			item_bt2.setText("确定收货");
			item_bt2.setVisibility(View.VISIBLE);
			item_bt3.setText("已发货");
			item_bt3.setVisibility(View.VISIBLE);
			break;
		case 3://已收货
			item_bt1.setVisibility(View.VISIBLE);
			item_bt2.setVisibility(View.GONE);
			item_bt3.setText("已收货");
			item_bt3.setVisibility(View.VISIBLE);
			break;
		case 4://取消
			item_bt1.setVisibility(View.VISIBLE);
			item_bt2.setVisibility(View.GONE);
			item_bt3.setText("订单已取消");
			item_bt3.setVisibility(View.VISIBLE);
			break;
		case 5://退货单
			item_bt1.setVisibility(View.GONE);
			item_bt2.setVisibility(View.GONE);
			item_bt3.setText("退货单");
			item_bt3.setVisibility(View.VISIBLE);
			break;
		case 6://退货中
			item_bt1.setVisibility(View.GONE);
			item_bt2.setVisibility(View.GONE);
			item_bt3.setText("退货中");
			item_bt3.setVisibility(View.VISIBLE);
			break;
		case 7://已退货
			item_bt1.setVisibility(View.VISIBLE);
			item_bt2.setVisibility(View.GONE);
			item_bt3.setText("已退货");
			item_bt3.setVisibility(View.VISIBLE);
			break;
		default:
			item_bt1.setVisibility(View.GONE);
			item_bt2.setVisibility(View.GONE);
			item_bt3.setText("订单异常");
			item_bt3.setVisibility(View.VISIBLE);
			break;
		}
		
		item_bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete prompt opens only for statuses 0, 3, 4 and 7, the same ones whose
				// branches show item_bt1; confirming reports action 0 with the order id.
				if (status==0||status==3||status==4||status==7) {
					new AlertDialog(context).builder().setTitle("提示").setMsg("是否删除该订单?").setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {}
					}).setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onItemClickListener!=null) {
								onItemClickListener.onItemClick(0, position, beans.get(position).getOrder_id());
							}
						}
					}).show();
				}
			}
		});
		
		item_bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener!=null) {
					// Action 1 covers both confirm payment (status 0) and confirm receipt (status
					// 2), so the listener tells them apart by the status string, such as "2".
					onItemClickListener.onItemClick(1, position,status+"", beans.get(position).getOrder_id(),beans.get(position).getOrdernum());
				}
			}
		});
		
		ImageLoader.getInstance().displayImage(beans.get(position).getSeller_img(), item_shopimg, DPImageOptions.getDefaultOption(R.drawable.default_shop, false));
		
		return convertView;
	}

}
