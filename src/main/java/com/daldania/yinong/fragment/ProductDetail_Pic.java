/*
 * Fills a pull-to-refresh list of OrderBean rows, shown through OrderAdapter, with orders built
 * locally rather than fetched. addData appends five fixed orders to beans, each holding five
 * products and one address. Pulling down clears the list before adding, and pulling up appends.
 * Both refreshes redraw and reset the list after a short delay. findViewId must run before init,
 * which sets the adapter and listeners on mListView.
 */
package com.daldania.yinong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldania.yinong.R;
import com.daldania.yinong.adapter.OrderAdapter;
import com.daldania.yinong.bean.AddressBean;
import com.daldania.yinong.bean.OrderBean;
import com.daldania.yinong.bean.ProductBean;
import com.daldania.yinong.common.BaseFragment;
import com.daldania.yinong.util.MyUtil;

import java.util.ArrayList;

public class ProductDetail_Pic extends BaseFragment {
	private PullToRefreshListView mListView = null;
	private OrderAdapter mAdapter = null;
	/**
	 * The adapter is built on this same list, so clearing or appending here is what it shows after
	 * notifyDataSetChanged.
	 */
	private ArrayList<OrderBean> beans = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_orderlsit, container, false);
	}
	@Override
	protected void findViewId() {
		mListView = (PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);
		// A transparent selector keeps tapped rows from highlighting.
		mListView.getRefreshableView().setSelector(R.color.transparent);
	}
	@Override
	protected void init() {
		beans = new ArrayList<>();
		mAdapter = new OrderAdapter(getActivity(), beans);
		mListView.setAdapter(mAdapter);
		// OnRefreshListener2 gives pull-down and pull-up separate handlers, unlike the single
		// callback used by the order fragments.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {

						// Clearing first keeps pull-down at five rows: 5 becomes 0, then 5 again.
						beans.clear();
						addData();
						// addData works synchronously, so the rows exist by the time this redraw
						// and the refresh reset run.
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				}, 300);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// No clear here, so each pull-up grows the list by five: 5, 10, 15 and so
						// on.
						addData();
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				}, 50);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		mListView.setEmptyView(MyUtil.getViewByViewType(getActivity(), MyUtil.ViewType.EMPTY));
		// The first addData call fills five rows before the list is shown.
		showLoading();
		addData();
	}
	private void addData(){
		// Each pass builds one order with the same number, time and price "122".
		for (int i = 0; i <5; i++) {
			OrderBean bean = new OrderBean();
			bean.setOrdernum("45678190242313233");
			bean.setTime("2016/01/01 12:11");
			bean.setPrice("122");
			ArrayList<ProductBean> productBeans = new ArrayList<>();
			// Five products per order with names ending in j, from 0 to 4, each priced "12" with a
			// buy count of "11".
			for (int j = 0; j < 5; j++) {
				ProductBean productBean = new ProductBean();
				productBean.setProUrl("http://img03.sogoucdn.com/app/a/100520020/474f7f3044c966ac092f56be8a7ecf2e");
				productBean.setProName("商品"+j);
				productBean.setProPrice("12");
				productBean.setBuyCount("11");
				productBeans.add(productBean);
			}
			bean.setProductBeans(productBeans);
			// Every order gets its own AddressBean with the same fixed fields.
			AddressBean addressBean = new AddressBean();
			addressBean.setAddress("示例省示例市示例路1号");
			addressBean.setName("张三");
			addressBean.setMobile("13800000000");
			bean.setAddressBean(addressBean);
			// Appends to beans without clearing, so the caller decides whether earlier rows stay.
			beans.add(bean);
		}

	}


}
