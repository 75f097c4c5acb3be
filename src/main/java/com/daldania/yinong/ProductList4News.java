/*
 * Shows a pull-to-refresh product list for the article id passed in the intent, filtered by one of
 * four tabs and loaded page by page. onCreate binds the views, then init wires up the list and
 * calls addData, which sends article_id, page and type to DataApi. Its callback replaces the list
 * for page 0 and appends for any later page. The shared page and type fields tie tabs, pulls and
 * callbacks together: each tab tap and pull-down resets page to 0, a pull-up advances it, and a
 * failed request steps it back.
 */
package com.daldania.yinong;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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

public class ProductList4News extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView mListView = null;
	/**
	 * Four tab views; onClick leaves only the tapped one selected and maps it to type "1" to "4".
	 */
	private TextView item_tv1 = null, item_tv2 = null, item_tv3 = null,item_tv4 = null;
	private ArrayList<ProductBean> beans = null;
	private ProductListAdapter mAdapter = null;
	/**
	 * type starts at "1" to match item_tv1 being selected by default in findViewId.
	 */
	private String article_id = "",type = "1";
	/**
	 * Zero-based page index sent with each request; page 0 means the list is replaced rather than
	 * extended.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist4news);
		article_id = getIntent().getStringExtra("article_id");
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("商品列表");
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.transparent);
		item_tv1 = (TextView) findViewById(R.id.item_tv1);
		item_tv2 = (TextView) findViewById(R.id.item_tv2);
		item_tv3 = (TextView) findViewById(R.id.item_tv3);
		item_tv4 = (TextView) findViewById(R.id.item_tv4);
		item_tv1.setOnClickListener(this);
		item_tv2.setOnClickListener(this);
		item_tv3.setOnClickListener(this);
		item_tv4.setOnClickListener(this);
		item_tv1.setSelected(true);//默认选中第一个
	}

	private void init() {
		beans = new ArrayList<>();
		mAdapter = new ProductListAdapter(ctx, beans);
		mListView.setAdapter(mAdapter);
		// OnRefreshListener2 reports pull-down and pull-up separately, so one resets paging and
		// the other continues it.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						page = 0;
						addData();
					}
				}, 300);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Page only advances when something is already shown, so a pull-up on an
						// empty list asks for page 0 again instead of skipping it.
						if (beans.size() > 0) {
							page++;
						}
						addData();
					}
				}, 50);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The row id the adapter reports is used as an index into beans, and the product
				// and type ids are passed on to ProductInfo.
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
		paramMap.put("article_id", article_id);
		paramMap.put("page", page + "");
		paramMap.put("type", type+"");
		DataApi.getInstance().getProList4News(Constant.URL_getMainTab1InfoProList, paramMap,
				new GetDataInterface<ArrayList<ProductBean>>() {

					@Override
					public void returnErrorData() {
						// A failed next page is asked for again on the next pull-up.
						if (page > 0) page--;
						mListView.onRefreshComplete();
						hideLoading();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						LogUtil.ToastShow(ctx, errorString);
						if (page > 0) page--;
						mListView.onRefreshComplete();
						hideLoading();
					}

					@Override
					public void returnData(String code, ArrayList<ProductBean> data) {
						hideLoading();
						// Example: after pages 0 to 2 the list holds three pages; a tab tap sets
						// page to 0, and the answer replaces beans instead of adding a fourth
						// batch.
						if (page == 0) {
							beans = data;
						} else {
							beans.addAll(data);
						}
						// The adapter is handed the current reference each time because a page-0
						// load swaps beans for the list the request returned.
						mAdapter.setData(beans);
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// All four tabs are cleared first so that only the one handled below ends up selected.
		item_tv1.setSelected(false);
		item_tv2.setSelected(false);
		item_tv3.setSelected(false);
		item_tv4.setSelected(false);
		switch (v.getId()) {
		case R.id.item_tv1:
				type = "1";
				page = 0;
				showLoading();
				addData();
			item_tv1.setSelected(true);//选中
			break;
		case R.id.item_tv2:
				type = "2";
				page = 0;
				showLoading();
				addData();
			item_tv2.setSelected(true);//选中
			break;
		case R.id.item_tv3:
				type = "3";
				page = 0;
				showLoading();
				addData();
			item_tv3.setSelected(true);//选中
			break;
	    case R.id.item_tv4:
			    type = "4";
			    page = 0;
			    showLoading();
			    addData();
			    item_tv4.setSelected(true);
			    break;

		default:
			break;}
	}
}
