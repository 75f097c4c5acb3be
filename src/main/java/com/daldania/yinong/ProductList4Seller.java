/*
 * Lists the products of one seller, whose id and name arrive as intent extras, and links to that
 * seller's page. onCreate registers the activity with SzApplication under its class name, binds
 * the views and calls init, which sets up the list and starts the first addData. Each request
 * sends only seller_id, so every pull fetches the whole list again and the result replaces what is
 * shown; there is no paging.
 */
package com.daldania.yinong;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldania.yinong.adapter.ProductListAdapter;
import com.daldania.yinong.bean.ProductBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;

import java.util.ArrayList;

public class ProductList4Seller extends BaseActivity implements View.OnClickListener {
	/**
	 * Simple class name, used as the key when registering with SzApplication.
	 */
	private static String Tag = ProductList4Seller.class.getSimpleName();
	private PullToRefreshListView mListView = null;
	private ArrayList<ProductBean> beans = null;
	private ProductListAdapter mAdapter = null;
	private String seller_id = "",//厂家id
			seller_name = "";//厂家名称
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist4seller);
		SzApplication.getInstance().addActivity(Tag, ctx);
		seller_id = getIntent().getStringExtra("seller_id");
		seller_name = getIntent().getStringExtra("seller_name");
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		// The seller name from the intent becomes the page title; the top-right "厂家" label is the
		// only view routed to onClick.
		setTopTitle(seller_name);
		setTopRightTitle("厂家").setOnClickListener(this);;
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.transparent);
	}

	private void init() {
		beans = new ArrayList<>();
		mAdapter = new ProductListAdapter(ctx, beans);
		mListView.setAdapter(mAdapter);
		// Single-direction listener: any pull triggers the same full reload after a 300 ms post on
		// the list view.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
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
				Bundle bundle = new Bundle();
				// The row id the adapter reports is used as an index into beans, and the product
				// and type ids go to ProductInfo.
				bundle.putString("good_id", beans.get((int) id).getProId());
				bundle.putString("good_type", beans.get((int) id).getType_id());
				MyUtil.startActivity(ctx, ProductInfo.class, bundle);
			}
		});
		mListView.setEmptyView(mEmptyView);
		showLoading();
		addData();
	}

	private void addData() {
		RequestParams paramMap = new RequestParams();
		paramMap.put("seller_id", seller_id);
		DataApi.getInstance().getGoodsBySeller(Constant.URL_getGoodListBySeller, paramMap,
				new GetDataInterface<ArrayList<ProductBean>>() {

					@Override
					public void returnErrorData() {
						mListView.onRefreshComplete();
						hideLoading();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						LogUtil.ToastShow(ctx, errorString);
						mListView.onRefreshComplete();
						hideLoading();
					}

					@Override
					public void returnData(String code, ArrayList<ProductBean> data) {
						hideLoading();
							// The response list replaces beans outright, so the adapter must be
							// handed the new reference on the next line.
							beans = data;
						mAdapter.setData(beans);
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Passes the same seller_id and seller_name it received on to ShopInfo.
			case R.id.top_rignttv:
				Bundle b = new Bundle();
				b.putString("seller_id",seller_id);
				b.putString("seller_name",seller_name);
				MyUtil.startActivity(ctx,ShopInfo.class, b);
				break;

		}
	}
}
