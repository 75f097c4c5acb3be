/*
 * Lists the products for the symptom name passed in the intent. init sets up the pull-to-refresh
 * list and loads it once. Each refresh repeats the same request, which sends symptoms_name to the
 * symptom URL through DataApi's getProList4News, and the answer replaces the shown list. An error
 * stops the refresh indicator and hides loading, with a toast when the server sends a message.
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
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;

import java.util.ArrayList;

public class ProductList4Symptoms extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView mListView = null;
	private ArrayList<ProductBean> beans = null;
	private ProductListAdapter mAdapter = null;
	/**
	 * Read from the "symptoms_name" extra in onCreate; it is the only request parameter.
	 */
	private String symptoms_name = "";//症状名称
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist4symptoms);
		symptoms_name = getIntent().getStringExtra("symptoms_name");
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("商品列表");
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.transparent);
	}

	private void init() {
		beans = new ArrayList<>();
		mAdapter = new ProductListAdapter(ctx, beans);
		mListView.setAdapter(mAdapter);
		// One listener covers both pull directions; every pull reloads the full list with no page
		// index.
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
				// The row id the adapter reports indexes beans, and the product and type ids are
				// handed to ProductInfo.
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
		paramMap.put("symptoms_name", symptoms_name);
		// Shares DataApi.getProList4News with the news product list; only the URL and the
		// parameter differ.
		DataApi.getInstance().getProList4News(Constant.URL_getGoodsBySym, paramMap,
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
							// Replaces rather than appends, so a refresh does not duplicate rows.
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
		
		default:
			break;}
	}
}
