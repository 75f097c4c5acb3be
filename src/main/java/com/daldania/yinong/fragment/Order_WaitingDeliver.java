/*
 * Shows the signed-in user's orders in a pull-to-refresh list and acts on the row buttons that
 * OrderAdapter reports. The list request sends type "2". findViewId has to run before init,
 * because init puts the adapter and listeners on mListView. addData fetches the orders and
 * replaces beans. Each row action goes through toHttpData, which on success changes beans at the
 * clicked position and redraws the adapter. beans is the single list shared by the fetch, the row
 * actions and the adapter.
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

public class Order_WaitingDeliver extends BaseFragment {
	private PullToRefreshListView mListView = null;
	private OrderAdapter mAdapter = null;
	/**
	 * Each successful fetch replaces this list as a whole, so row actions index into the list most
	 * recently handed to the adapter.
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
		// A transparent selector means a tapped row draws no highlight.
		mListView.getRefreshableView().setSelector(R.color.transparent);
	}
	@Override
	protected void init() {
		alipayUtil = new AlipayUtil(getActivity());
		beans = new ArrayList<>();
		mAdapter = new OrderAdapter(getActivity(), beans);
		mListView.setAdapter(mAdapter);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Fetches 300 ms after the pull. Both error callbacks and the success callback of
				// addData call onRefreshComplete, so the refresh ends whatever the result.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						addData();
					}
				}, 300);
			}
		});
		// The index of values each action reads is different: delete reads values[0] as the order
		// id, pay reads values[2] as the order number, and confirm reads values[1] as the order
		// id, while for which 1 values[0] is compared as a status string.
		mAdapter.setOnItemClickListener(new MyBaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int which, int position, String... values) {
				// Delete runs whatever the status. Pay needs which 1 with values[0] "0", and
				// confirm needs which 1 with "2"; any other pair does nothing. The last toHttpData
				// argument selects the success branch: 1 delete, 2 pay, 3 confirm.
				if (which==0) {
					RequestParams params = new RequestParams();
					params.put("user_id",SzApplication.getInstance().getUserBean().getUserId());
					params.put("order_id",values[0]);
					toHttpData(Constant.URL_getDelOrder,params,true,position,1);
				}else if (which==1&&values[0].equals("0")){
					RequestParams params = new RequestParams();
					params.put("order_num",values[2]);
					toHttpData(Constant.URL_getCanPay,params,true,position,2);
				}else if(which==1&&values[0].equals("2")){
					RequestParams params = new RequestParams();
					params.put("order_id",values[1]);
					toHttpData(Constant.URL_getConfirmOrder,params,true,position,3);
				}
			}
		});
		// The empty view shows whenever the adapter has no rows, including before the first fetch
		// returns.
		mListView.setEmptyView(MyUtil.getViewByViewType(getActivity(), MyUtil.ViewType.EMPTY));
		addData();
	}
	private void addData(){
		RequestParams paramMap = new RequestParams();
		paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
		// This value selects which orders the server returns; Order_WaitingPay sends "1" instead.
		paramMap.put("type","2");
		DataApi.getInstance().getOrderList(Constant.URL_getOrderList, paramMap, new GetDataInterface<ArrayList<OrderBean>>() {
			@Override
			public void returnErrorData() {
				mListView.onRefreshComplete();
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				LogUtil.ToastShow(getActivity(),errorString);
				mListView.onRefreshComplete();
			}
			@Override
			public void returnData(String code,ArrayList<OrderBean> data) {
				// The returned list itself becomes the shared list; nothing is copied into the old
				// one.
				beans = data;

				mAdapter.setData(beans);
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		});
	}

	/**
	 * position is the clicked row, made final so the callbacks can use it; secrity is passed to
	 * getDataIsString unchanged.
	 */
	private void toHttpData(String url, RequestParams params, boolean secrity, final int position, final int type){
		// Every callback path calls hideLoading, so the indicator closes on success and on both
		// error forms.
		showLoading();
		DataApi.getInstance().getDataIsString(url, params, secrity, new GetDataInterface<String>() {
			@Override
			public void returnErrorData() {
				hideLoading();
			}
			@Override
			public void returnErrorData(String code, String errorString) {
				hideLoading();
				LogUtil.ToastShow(getActivity(),errorString);
			}

			@Override
			public void returnData(String code,String data) {
				hideLoading();
				if (type==1){
					LogUtil.ToastShow(getActivity(),data);
					// Removing shifts later rows up by one: deleting row 1 of 3 moves the old row
					// 2 to index 1.
					beans.remove(position);
					mAdapter.setData(beans);
					mAdapter.notifyDataSetChanged();
				}else if (type==2){
					// The reply string is not read. A successful answer starts Alipay with the
					// price and order number of the clicked row.
					alipayUtil.pay("示例店铺","示例店铺",beans.get(position).getPrice(),beans.get(position).getOrdernum(),new AlipayUtil.OnAlipayListener(){
						@Override
						public void onPayResultSuccess() {
							// The row is marked "1" locally only after Alipay reports success; a
							// failure leaves it unchanged.
							beans.get(position).setPay_status("1");
							mAdapter.setData(beans);
							mAdapter.notifyDataSetChanged();
						}
						@Override
						public void onPayResultFaile() {
						}
					});
				}else if (type==3){
					LogUtil.ToastShow(getActivity(),data);
					// The confirmed row is set to "3" locally, with no refetch.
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
		// After the base teardown, the fragment's root view is detached from its parent.
		ViewGroup parent = (ViewGroup) getView().getParent();
		parent.removeView(getView());
	}
}
