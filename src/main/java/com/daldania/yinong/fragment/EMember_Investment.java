/*
 * Shows a pull-to-refresh list of EListBean entries, with a header view that holds four summary
 * totals. findViewId looks up the list and inflates the header. init depends on those views, so it
 * must run after findViewId: it wires the adapter, the header and the refresh listener, then makes
 * the first load. Each load, whether it is the first one or a pull-to-refresh, goes through
 * addData. On success, addData replaces the list data and header texts; on either error callback,
 * it only clears the loading indicators.
 */
package com.daldania.yinong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldania.yinong.JoinUs;
import com.daldania.yinong.R;
import com.daldania.yinong.adapter.EMenber_InvestmentAdapter;
import com.daldania.yinong.bean.EListBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseFragment;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.MyUtil;

import java.util.ArrayList;

/**
 * 招商中心
 */
public class EMember_Investment extends BaseFragment implements View.OnClickListener {

	/**
	 * The pull-to-refresh wrapper: getRefreshableView() returns the inner ListView, which is the
	 * one that receives the header view and the selector.
	 */
	private PullToRefreshListView mListView = null;
	/**
	 * Passed to the adapter when it is built, then replaced (not appended to) by each successful
	 * load and handed over again through setData.
	 */
	private ArrayList<EListBean> beans = null;
	
	private EMenber_InvestmentAdapter mAdapter = null;
	private View headView = null;
	private TextView tv_num_e = null;
	private TextView tv_num_earea = null;
	private TextView tv_num_farmer = null;
	private TextView tv_num_farmerarea = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_emember_investment, container, false);
	}

	@Override
	protected void findViewId() {
		mListView = (PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);
		// 设置透明的选择器
		mListView.getRefreshableView().setSelector(R.color.transparent);
		getView().findViewById(R.id.item_join).setOnClickListener(this);
		
		// Inflated without a parent; its four TextViews stay empty until the first successful
		// addData fills them.
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_emem_invest, null);
		
		tv_num_e = (TextView) headView.findViewById(R.id.tv_num_e);
		tv_num_earea = (TextView) headView.findViewById(R.id.tv_num_earea);
		tv_num_farmer = (TextView) headView.findViewById(R.id.tv_num_farmer);
		tv_num_farmerarea = (TextView) headView.findViewById(R.id.tv_num_farmerarea);
		
	}

	/**
	 * Uses mListView and headView, so findViewId must already have run, or these calls fail on
	 * null fields.
	 */
	@Override
	protected void init() {
		// 初始化bean
		beans = new ArrayList<EListBean>();

		// 初始化adapter
		mAdapter = new EMenber_InvestmentAdapter(getActivity(), beans);

		// The header goes in before setAdapter, an order that ListView requires on Android
		// versions before API 19.
		mListView.getRefreshableView().addHeaderView(headView);
		// 设置为adapter
		mListView.setAdapter(mAdapter);
		// 设置透明的选择器
		mListView.getRefreshableView().setSelector(R.color.transparent);
		// 设置刷新事件
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull waits 300 ms before reloading; addData's callbacks then close the refresh
				// indicator.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						addData();
					}
				}, 300);

			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		// 设置空界面显示
		mListView.setEmptyView(MyUtil.getViewByViewType(getActivity(), MyUtil.ViewType.EMPTY));
		// 显示加载框
		showLoading();
		// 添加数据
		addData();
	}
	/**
	 * 加载数据
	 */
	private void addData() {
		// No parameters are added, so the first load and every refresh send an identical request.
		RequestParams paramMap = new RequestParams();
		DataApi.getInstance().getElist(Constant.URL_getElist, paramMap, new GetDataInterface<EListBean>() {
			// Both error overloads only hide the loading dialog and end the refresh, leaving the
			// previous list and header texts on screen.
			@Override
			public void returnErrorData() {
				hideLoading();
				mListView.onRefreshComplete();
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				hideLoading();
				mListView.onRefreshComplete();
			}

			@Override
			public void returnData(String code, EListBean data) {
				hideLoading();
				// 添加数据
				beans=data.getEmems();
				mAdapter.setData(beans);
				// Each label is a fixed prefix plus the raw value; for example, an emem_num of 12
				// shows "e农盟数量:12".
				tv_num_e.setText("e农盟数量:"+data.getEmem_num());
				tv_num_earea.setText("总面积(亩):"+data.getEmem_area());
				tv_num_farmer.setText("农场主数量:"+data.getFarmer_num());
				tv_num_farmerarea.setText("总面积(亩):"+data.getFarmer_area());

				mAdapter.notifyDataSetChanged();
				// The refresh is ended last, so the indicator closes only after the new rows and
				// totals are in place.
				mListView.onRefreshComplete();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.item_join:
			// JoinUs opens only when MyUtil.isLoad2Load returns true; otherwise the tap does
			// nothing here.
			if(MyUtil.isLoad2Load(getActivity()))
				MyUtil.startActivity(getActivity(), JoinUs.class);
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the fragment's root view from the container it was inflated into.
		ViewGroup parent = (ViewGroup) getView().getParent();
		parent.removeView(getView());
	}
}
