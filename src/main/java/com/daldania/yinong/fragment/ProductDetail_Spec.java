/*
 * Shows a pull-to-refresh list of orders built in memory by addData. init hands the shared beans
 * list to an OrderAdapter, and both refresh directions change that same list, notify the adapter
 * and then end the refresh. Pulling down clears the list before appending, while pulling up only
 * appends. A first refresh is started 500 ms after init. findViewId must run before init, because
 * init uses mListView.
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

public class ProductDetail_Spec extends BaseFragment {

	private PullToRefreshListView mListView = null; 
	private OrderAdapter mAdapter = null;
	/**
	 * The adapter gets this same list instance in init, so the refresh callbacks change it in
	 * place and never replace it.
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
		// A transparent selector hides the pressed-row highlight of the inner ListView.
		mListView.getRefreshableView().setSelector(R.color.transparent);
	}

	@Override
	protected void init() {
		beans = new ArrayList<OrderBean>();
		mAdapter = new OrderAdapter(getActivity(), beans);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing before addData means a pull-down always leaves exactly five orders,
				// whatever was loaded before.
				mListView.postDelayed(new Runnable() {  
                    public void run() {  
                 	    beans.clear();
						 addData();
                         mAdapter.notifyDataSetChanged();
                         // The refresh header stays in its refreshing state until
                         // onRefreshComplete is called, so each callback must end with it.
                         mListView.onRefreshComplete();  
                    }  
                }, 500); 
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-up appends five more orders each time, so a pull-down followed by two
				// pull-ups gives 15 rows.
				mListView.postDelayed(new Runnable() {  
                    public void run() {  
                    	addData(); 
                        mAdapter.notifyDataSetChanged();
                        mListView.onRefreshComplete();  
                    }  
                }, 50); 
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		// This view is shown in place of the list whenever the adapter has no rows, as before the
		// first refresh fills beans.
		mListView.setEmptyView(MyUtil.getViewByViewType(getActivity(),MyUtil.ViewType.EMPTY));
	    // The first load goes through the list's refreshing state rather than a direct addData
	    // call, so the header shows progress.
	    mListView.postDelayed(new Runnable() {  
            public void run() {  
            	mListView.setRefreshing(true);
            }  
        }, 500); 
	}

	/**
	 * Appends five OrderBeans to beans, each holding five ProductBeans and one AddressBean with
	 * fixed field values. It does not notify the adapter, so callers must do that afterwards.
	 */
	private void addData() {
		
		for (int i = 0; i < 5; i++) {
			OrderBean bean = new OrderBean();
			bean.setOrdernum("45678190242313233");
			bean.setTime("2016/01/01 12:11");
			bean.setPrice("122");
			ArrayList<ProductBean>  productBeans = new ArrayList<ProductBean>();
			for (int j = 0; j < 5; j++) {
				ProductBean productBean = new ProductBean();
				productBean.setProUrl("http://img03.sogoucdn.com/app/a/100520020/474f7f3044c966ac092f56be8a7ecf2e");
				productBean.setProName("商品" + j);
				productBean.setProPrice("12");
				productBean.setBuyCount("11");
				productBeans.add(productBean);
			}
			bean.setProductBeans(productBeans);
			
			AddressBean addressBean = new AddressBean();
			addressBean.setAddress("江苏省常州是都没时间的");
			addressBean.setName("张三");
			addressBean.setMobile("13800000000");
			
			bean.setAddressBean(addressBean);
			
			beans.add(bean);
		}
	}



}
