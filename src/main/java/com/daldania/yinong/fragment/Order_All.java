/*
 * Lists the user's orders in a pull-to-refresh list and carries out the per-order actions the
 * adapter reports: delete, pay through Alipay, and confirm receipt. addData loads the list and
 * replaces beans; toHttpData sends one action request and, on success, updates the bean at the
 * reported position and redraws the adapter. Both paths share beans, so any position from the
 * adapter has to refer to the list loaded last.
 */
package com.daldania.yinong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldania.yinong.R;
import com.daldania.yinong.adapter.MyBaseAdapter;
import com.daldania.yinong.adapter.OrderAdapter;
import com.daldania.yinong.alipay.AlipayUtil;
import com.daldania.yinong.bean.OrderBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseFragment;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;

import java.util.ArrayList;

public class Order_All extends BaseFragment{
	
	private PullToRefreshListView mListView = null;
	private OrderAdapter mAdapter = null;
	/**
	 * Backing list shared with the adapter; each successful load replaces it, and the order
	 * actions edit it in place.
	 */
	private ArrayList<OrderBean> beans = null;
	private AlipayUtil alipayUtil = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_orderlsit, container, false);
	}

	@Override
	protected void findViewId() {
		mListView = (PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.transparent);
	}

	@Override
	protected void init() {
		alipayUtil = new AlipayUtil(getActivity());
		beans = new ArrayList<OrderBean>();
		mAdapter = new OrderAdapter(getActivity(), beans);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The reload starts 300 ms after the pull, and each addData callback ends the
				// refresh animation.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						addData();
					}
				}, 300);
			}
		});
		mAdapter.setOnItemClickListener(new MyBaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int which, int position, String... str) {
				// which selects the button: 0 deletes the order with id str[0]; 1 is the
				// status-driven action, where status str[0] "0" asks for a pay check with order
				// number str[2] and "2" confirms receipt of order id str[1]; any other status does
				// nothing.
				if(which==0){
					RequestParams params = new RequestParams();
					params.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
					params.put("order_id", str[0]);
					// The last argument tells toHttpData what to do on success: 1 deletes, 2 pays,
					// 3 confirms.
					toHttpData(Constant.URL_getDelOrder, params, true, position, 1);
				}else if(which==1 && str[0].equals("0")){//待支付
					RequestParams params = new RequestParams();
					params.put("order_num", str[2]);
					toHttpData(Constant.URL_getCanPay, params, true, position, 2);
				}else if(which==1 && str[0].equals("2")){//待确认收货
					RequestParams params = new RequestParams();
					params.put("order_id", str[1]);
					toHttpData(Constant.URL_getConfirmOrder, params, true, position, 3);
				}
			}
		});
		mListView.setEmptyView(MyUtil.getViewByViewType(getActivity(), MyUtil.ViewType.EMPTY));
		// Whichever addData callback runs hides the loading indicator shown here.
		showLoading();
		addData();
	}
	
	private void addData(){
		RequestParams paramMap = new RequestParams();
		paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
		paramMap.put("type", "0");
		DataApi.getInstance().getOrderList(Constant.URL_getOrderList, paramMap,
				new GetDataInterface<ArrayList<OrderBean>>() {
			@Override
			public void returnErrorData() {
				hideLoading();
			    mListView.onRefreshComplete();
			}
			@Override
			public void returnErrorData(String code, String errorString) {
				hideLoading();
				LogUtil.ToastShow(getActivity(), errorString);
			    mListView.onRefreshComplete();
			}
			@Override
			public void returnData(String code, ArrayList<OrderBean> data) {
				hideLoading();
				// The adapter receives the new list and beans points to it as well, so later edits
				// by position act on the rows on screen.
				beans = data;
				mAdapter.setData(beans);
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * 网络访问
	 */
	private void toHttpData(String url, RequestParams params,boolean secrity, final int position, final int type){
		showLoading();
		DataApi.getInstance().getDataIsString(url, params, secrity, new GetDataInterface<String>() {
			@Override
			public void returnErrorData() {
				hideLoading();
			}
			@Override
			public void returnErrorData(String code, String errorString) {
				hideLoading();
				LogUtil.ToastShow(getActivity(), errorString);
			}
			@Override
			public void returnData(String code, String data) {
				hideLoading();
				// Delete removes the row at position, which shifts every later row up by one.
				if(type==1){//删除列表
					LogUtil.ToastShow(getActivity(), data);
					beans.remove(position);
					mAdapter.setData(beans);
					mAdapter.notifyDataSetChanged();
				}else if(type==2){//支付
					// Once the server allows payment, Alipay is started with the order's price and
					// number; only a successful payment sets pay_status to "1", and a failed one
					// leaves the row unchanged.
					alipayUtil.pay("壹农商淘", "壹农商淘",
							beans.get(position).getPrice(), beans.get(position).getOrdernum(), 
							new AlipayUtil.OnAlipayListener() {
								@Override
								public void onPayResultSuccess() {
									beans.get(position).setPay_status("1");
									mAdapter.setData(beans);
									mAdapter.notifyDataSetChanged();
								}
								@Override
								public void onPayResultFaile() {
								}
							});
				}else if(type==3){
					LogUtil.ToastShow(getActivity(), data);
					// Confirming receipt sets pay_status to "3" locally, without reloading the
					// list.
					beans.get(position).setPay_status("3");
					mAdapter.setData(beans);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the root view from its parent after the base class teardown.
		ViewGroup parent = (ViewGroup) getView().getParent();
		parent.removeView(getView());
	}
}
