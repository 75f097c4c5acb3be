/*
 * Lists the dealers that carry a product for a seller, filtered by dealer type and city. The
 * seller and product ids come from the intent. Type and city are shared fields that the two
 * drop-down popups change and that every request in addData sends, so each filter choice,
 * pull-to-refresh or new intent reloads the list with the current values. City names for the
 * second filter are read from the local database in the background and feed that popup. A new
 * intent re-runs the whole setup, rebuilding the lists, adapter and popups for the new ids.
 */
package com.daldania.yinong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldania.yinong.adapter.DistrNetwListAdapter;
import com.daldania.yinong.bean.CityBean;
import com.daldania.yinong.bean.DealersBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.view.MtitlePopupWindow;

import java.util.ArrayList;
import java.util.List;

import kk.orm.DB;

/**
 * @ClassName: ProDistrNetwList
 * @Description: 产品对应的经销网络
 * 
 */
public class ProDistrNetwList extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView mListView = null;
	private DistrNetwListAdapter mAdapter = null;
	private ArrayList<DealersBean> beans = null;
	private ArrayList<CityBean> cityBeans = null;
	private MtitlePopupWindow mPopupWindow = null, subPopupWindow = null;
	private TextView pro_item1 = null, pro_item2 = null;
	private DB db = null;
	/**
	 * type is "all" or "jsx", and city is a city name or empty for every city; both start
	 * unfiltered.
	 */
	private String type = "all", city = "",good_id="",seller_id="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distrnetwlist);
		seller_id=getIntent().getStringExtra("seller_id");
		good_id=getIntent().getStringExtra("good_id");
		findViewId();
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		seller_id=intent.getStringExtra("seller_id");
		good_id=intent.getStringExtra("good_id");
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("经销网络");
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.transparent);
		pro_item1 = (TextView) findViewById(R.id.pro_item1);
		pro_item1.setOnClickListener(this);
		pro_item2 = (TextView) findViewById(R.id.pro_item2);
		pro_item2.setOnClickListener(this);
	}

	// 在后台线程中从本地数据库读取城市列表
	private void getData() {
		// cityBeans is read in the background and filled on the main thread, where the popup reads
		// it. Until then, the city popup offers only "全部".
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<CityBean> cities = db.findAll(CityBean.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cityBeans.clear();
						cityBeans.addAll(cities);
					}
				});
			}
		}).start();
	}

	private void init() {
		db = DB.getInstance(ctx);
		beans = new ArrayList<DealersBean>();
		// Created before getData runs, because the posted copy clears and fills this same list
		// instance.
		cityBeans = new ArrayList<CityBean>();
		mAdapter = new DistrNetwListAdapter(ctx, beans);
		mPopupWindow = new MtitlePopupWindow(ProDistrNetwList.this);
		subPopupWindow = new MtitlePopupWindow(ProDistrNetwList.this);

		getData();
		mListView.setAdapter(mAdapter);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull posts the reload 300 ms later instead of running it inside the
						// refresh callback.
						mListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								addData();
							}
						}, 300L);
					}
				});
		// The empty view stands in for the list while the adapter has no rows, such as after a
		// response with no dealers.
		mListView.setEmptyView(mEmptyView);

		showLoading();
		addData();

		mPopupWindow
				.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {

					@Override
					public void onPopupWindowItemClick(int position) {
						// Position 0 selects every dealer and position 1 dealers only; each choice
						// shows the loading view and reloads with the new type while city is kept.
						if (position == 0) {
							pro_item1.setText("全部");
							type = "all";
						} else if (position == 1) {
							type = "jsx";
							pro_item1.setText("经销商");
						} 
						showLoading();
						addData();
					}
				});
		subPopupWindow
				.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {

					@Override
					public void onPopupWindowItemClick(int position) {
						// Item 0 is the added "全部" entry, so later positions are shifted by one:
						// position 3 picks cityBeans.get(2) and sends its name as city.
						if (position == 0) {
							pro_item2.setText("全部");
							city = "";
						} else {
							pro_item2.setText(cityBeans.get(position-1).getCity_name());
							city = cityBeans.get(position-1).getCity_name();
						}
						showLoading();
						addData();
					}
				});
	}

	private void addData() {
		RequestParams paramMap = new RequestParams();
		paramMap.put("seller_id", seller_id);
		paramMap.put("good_id", good_id);
		paramMap.put("city", city);
		paramMap.put("type", type);
		DataApi.getInstance().getDealers(Constant.URL_getDealers, paramMap,
				new GetDataInterface<ArrayList<DealersBean>>() {
					@Override
					public void returnErrorData() {
						hideLoading();
						mListView.onRefreshComplete();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						hideLoading();
						mListView.onRefreshComplete();
						LogUtil.ToastShow(ctx, errorString);
					}

					@Override
					public void returnData(String code,
							ArrayList<DealersBean> data) {
						hideLoading();
						mListView.onRefreshComplete();
						// The response replaces the list reference and is handed to the adapter,
						// so the rows show only the latest filter's results.
						beans = data;
						mAdapter.setData(beans);
						mAdapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pro_item1:
			List<String> items = new ArrayList<String>();
			items.add("全部");
			items.add("经销商");
			mPopupWindow.changeData(items);
			mPopupWindow.showAsDropDown(v);
			break;
		case R.id.pro_item2:
			List<String> items2 = new ArrayList<String>();
			items2.add("全部");
			// The items are rebuilt from cityBeans on each click, so cities copied in after an
			// earlier opening appear the next time; the leading "全部" is what the listener's
			// position-1 offset accounts for.
			for(int i=0;i<cityBeans.size();i++){
				items2.add(cityBeans.get(i).getCity_name());
			}
			subPopupWindow.changeData(items2);
			subPopupWindow.showAsDropDown(v);
			break;
		default:
			break;
		}
	}
}
