/*
 * Lists businesses fetched page by page from the server in a pull-to-refresh list. Pulling down
 * reloads page 0, which replaces beans, while pulling up asks for the next page and appends it;
 * the page counter goes back by one when a request fails, so the same page is asked for again.
 * Tapping a row opens the business detail screen with the seller's id, name and the whole bean.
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
import com.daldania.yinong.EMemberBusinessInfo;
import com.daldania.yinong.adapter.EMenber_BusinessAdapter;
import com.daldania.yinong.bean.EBusinessBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseFragment;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.MyUtil;

import java.util.ArrayList;

public class EMember_Business extends BaseFragment{
	/**Model:Variable**/
	private PullToRefreshListView mListView=null;
	private ArrayList<EBusinessBean> beans=null;
	private EMenber_BusinessAdapter mAdapter=null;
	/**
	 * Zero-based page sent to the server; it stays at 0 until the list holds rows.
	 */
	private int page=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_emember_business, container, false);
	}
	
	@Override
	protected void findViewId() {
		mListView=(PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.transparent);
	}
	
	@Override
	protected void init() {
		beans=new ArrayList<EBusinessBean>();
		mAdapter=new EMenber_BusinessAdapter(getActivity(), beans);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						page=0;
						addData();
					}
				}, 300);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// An empty list asks for page 0 again instead of moving on: with no rows
						// page stays 0, while on page 2 with rows the request is for page 3.
						if(beans.size()>0){page+=1;}
						addData();
					}
				}, 50);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle=new Bundle();
				// The extras read beans by the item id, so this relies on the adapter returning
				// the row index as the id.
				bundle.putString("seller_id", beans.get((int) id).getSeller_id());
				bundle.putString("seller_name", beans.get((int) id).getSeller_name());
				// The full bean is passed as a Serializable extra alongside the two strings.
				bundle.putSerializable("bean", beans.get((int) id));
				MyUtil.startActivity(getActivity(), EMemberBusinessInfo.class, bundle);
			}
		});
		mListView.setEmptyView(MyUtil.getViewByViewType(getActivity(), MyUtil.ViewType.EMPTY));
		
		// The loading view shown here is hidden by every callback of addData, success or failure.
		showLoading();
		addData();
	}
	
	private void addData() {
		RequestParams paramMap=new RequestParams();
		paramMap.put("page", page+"");
		DataApi.getInstance().getEBusiness(Constant.URL_getEBusiness, paramMap, new GetDataInterface<ArrayList<EBusinessBean>>() {

			@Override
			public void returnErrorData() {
				hideLoading();
				// A failed next page is asked for again on the next pull-up.
				if(page>0){page-=1;}
				mListView.onRefreshComplete();
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				hideLoading();
				if(page>0){page-=1;}
				mListView.onRefreshComplete();
			}

			@Override
			public void returnData(String code, ArrayList<EBusinessBean> data) {
				hideLoading();
				// Page 0 swaps in the returned list; later pages are added to the end of the
				// current one.
				if(page==0){beans=data;}else{beans.addAll(data);}
				mAdapter.setData(beans);
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After the base teardown the root view is detached from its parent container.
		ViewGroup parent=(ViewGroup) getView().getParent();
		parent.removeView(getView());
	}

}
