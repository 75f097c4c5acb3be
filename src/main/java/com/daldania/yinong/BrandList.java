/*
 * Searches brands by the name passed in the "brand_name" extra and shows the matches in a paged
 * pull-to-refresh list. onCreate and onNewIntent both rebind the views and call init, which builds
 * a fresh list and adapter, wires the pull and click listeners and loads the first page through
 * addData. The page field is shared by the pull listeners and the reply callbacks: a pull-down
 * resets it to 0, a pull-up advances it, and a failed reply steps it back. Tapping a row opens
 * ProductList4Brand for that brand, and tapping the search box opens SearchHistory.
 */
package com.daldania.yinong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldania.yinong.adapter.BrandAdapter;
import com.daldania.yinong.bean.BrandBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.widget.view.ClearEditText;

import java.util.ArrayList;

public class BrandList extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView mListView = null;
	private ArrayList<BrandBean> beans = null;
	private BrandAdapter mAdapter = null;
	private ClearEditText passwordEditText = null;
	/**
	 * Zero-based page index sent with every request; page 0 replaces the list and any higher page
	 * appends to it.
	 */
	private int page = 0;
	private String brand_name="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brandlist);
		brand_name=getIntent().getStringExtra("brand_name");
		findViewId();
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent without the extra keeps the previous search term. The views are then
		// rebound and the list reloads from the first page.
		if(intent.hasExtra("brand_name"))
			brand_name=intent.getStringExtra("brand_name");
		page = 0;
		findViewId();
		init();
	}
	private void findViewId() {
		setTopBack();		
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.transparent);
		passwordEditText = (ClearEditText) findViewById(R.id.passwordEditText);
		passwordEditText.setOnClickListener(this);
	}

	private void init() {
		passwordEditText.setText(brand_name);
		beans = new ArrayList<BrandBean>();
		mAdapter = new BrandAdapter(ctx, beans);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						page = 0;
						addData();
					}
				}, 300);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// With an empty list the page stays at 0, so a pull-up on no results asks
						// for the first page again instead of page 1.
						if (beans.size() > 0) {
							++page;
						}
						addData();
					}
				}, 50);

			}

		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b=new Bundle();
				// The row id is used as the index into beans, so it must match the position of
				// that bean in the list.
				b.putString("brand_id", beans.get((int) id).getBrandId());
				MyUtil.startActivity(ctx, ProductList4Brand.class, b);
			}
		});
		mListView.setEmptyView(MyUtil.getViewByViewType(ctx,MyUtil.ViewType.EMPTY));
		// The loading indicator is hidden again by whichever reply callback runs for this first
		// request.
		showLoading();
		addData();
	}

	private void addData() {
		RequestParams paramMap = new RequestParams();
		paramMap.put("page", page+"");
		paramMap.put("brand_name", brand_name);
		DataApi.getInstance().getSearchBrands(Constant.URL_getSearchBrands, paramMap,new GetDataInterface<ArrayList<BrandBean>>() {

					@Override
					public void returnErrorData() {
						hideLoading();
						// A failed next page is asked for again on the next pull-up.
						if (page > 0)
							--page;
						mListView.onRefreshComplete();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						hideLoading();
						LogUtil.ToastShow(ctx, errorString);
						if (page > 0)
							--page;
						mListView.onRefreshComplete();
					}

					@Override
					public void returnData(String code,ArrayList<BrandBean> data) {
						hideLoading();
						// Page 0 takes the returned list as the new beans and gives it to the
						// adapter; later pages are added to that same list. For example, after
						// pages 0 and 1 return 10 rows each, beans holds 20.
						if (page == 0)
							beans = data;
						else
							beans.addAll(data);
						mAdapter.setData(beans);
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.passwordEditText:
			MyUtil.startActivity(ctx, SearchHistory.class);
			break;
		}

	}

}
