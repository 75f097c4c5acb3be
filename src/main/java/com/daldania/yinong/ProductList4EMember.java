/*
 * Lists the goods tied to the signed-in user in a pull-to-refresh list. addData sends the user id
 * from the application's user bean, and each reply replaces the whole list with no paging. Pulling
 * down repeats the same request. Tapping a row opens ProductInfo for that product.
 */
package com.daldania.yinong;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldania.yinong.adapter.ProductList4EMemberAdapter;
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

public class ProductList4EMember extends BaseActivity {

	private PullToRefreshListView mListView = null;
	private ArrayList<ProductBean> beans = null;
	private ProductList4EMemberAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist4emember);
		findViewId();
		init();
	}

	private void findViewId(){
		setTopBack();
		setTopTitle("代理商品列表");
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		mListView.getRefreshableView().setSelector(R.color.transparent);

	}
	
	private void init(){
		beans = new ArrayList<ProductBean>();
		mAdapter = new ProductList4EMemberAdapter(ctx, beans);

		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The reload is posted to the list 300 ms later rather than run inside the refresh
				// callback.
				mListView.postDelayed(new Runnable() {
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
				// The row id is used as the index into beans, which returnData keeps the same as
				// the adapter's list.
				bundle.putString("good_id", beans.get((int)id).getProId());
				bundle.putString("good_type", beans.get((int)id).getType_id());
				MyUtil.startActivity(ctx, ProductInfo.class, bundle);
			}
		});

		mListView.setEmptyView(mEmptyView);
		
		showLoading();
		addData();
		

	}
	
	private void addData(){
		RequestParams paramMap = new RequestParams();
		// The user id is read again on every load, so a refresh follows whichever user is signed
		// in at that moment.
		paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
		DataApi.getInstance().getProList4EMember(Constant.URL_getEGoods, paramMap, new GetDataInterface<ArrayList<ProductBean>>() {

			@Override
			public void returnErrorData() {
				// On failure the list keeps what it showed; only the loading view and the refresh
				// indicator are cleared.
				hideLoading();
				mListView.onRefreshComplete();
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				hideLoading();
				LogUtil.ToastShow(ctx, errorString);
				mListView.onRefreshComplete();
			}

			@Override
			public void returnData(String code, ArrayList<ProductBean> data) {
				hideLoading();
				// The reply list replaces beans outright, so rows from an earlier load disappear
				// rather than pile up.
				beans = data;
				mAdapter.setData(beans);
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		});
	}
}
