/*
 * Lists crop condition reports that can be filtered by city, crop and diagnosis state through
 * three dropdowns above a pull-to-refresh list. init starts two loads that only fill the popups'
 * source lists: cities from the local DB on a thread and crops from the server. The report rows
 * come from addData, which sends city_name, crop_id and type as they stand at call time. Choosing
 * a filter resets page, clears the rows and refetches. Pull-to-refresh refetches after 300 ms with
 * the filters unchanged, and tapping a row opens the detail screen with that report's id.
 */
package com.daldania.yinong;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldania.yinong.adapter.CropConditionMonitoringAdapter;
import com.daldania.yinong.bean.CityBean;
import com.daldania.yinong.bean.CropBean;
import com.daldania.yinong.bean.NewsBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.pinyincomparator.PinyinComparatorUtil;
import com.daldania.yinong.util.JSONAnalyze;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.daldania.yinong.view.MtitlePopupWindow;

import java.util.ArrayList;
import java.util.List;

import kk.orm.DB;

/**
 * 农情监测
 */
public class CropConditionMonitoring extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshListView mListView = null;
	private CropConditionMonitoringAdapter mAdapter = null;
	private ArrayList<NewsBean> beans = null;
	private ArrayList<CityBean> cityBeans = null;
	private ArrayList<CropBean> cropBeans = null;

	// 选择popupwindow
	private MtitlePopupWindow mPopupWindow = null, subPopupWindow = null,
			subPopupWindow3 = null;
	private TextView pro_item1 = null, pro_item2 = null, pro_item3 = null;

	private DB db = null;
	/**
	 * Filter values sent by addData: "" for city or crop and "all" for type go with the "全部" entry
	 * that each popup shows first.
	 */
	private String crop_id = "", city_name = "", type = "all";
	/**
	 * addData replaces the rows when this is 0 and appends them otherwise; each filter change sets
	 * it back to 0.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropconditionmonitoring);
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("农情监测");
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.transparent);
		pro_item1 = (TextView) findViewById(R.id.pro_item1);
		pro_item1.setOnClickListener(this);
		pro_item2 = (TextView) findViewById(R.id.pro_item2);
		pro_item2.setOnClickListener(this);
		pro_item3 = (TextView) findViewById(R.id.pro_item3);
		pro_item3.setOnClickListener(this);
	}

	/**
	 * Reloads cities from the local DB on a background thread, and fills cityBeans on the main
	 * thread, where the popup reads it. Until that finishes, the city popup holds only "全部".
	 */
	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<CityBean> cities = db.findAll(CityBean.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cityBeans.clear();
						cityBeans.addAll(cities);
						LogUtil.Mylog("getData", JSONAnalyze.ListToJson(cityBeans));
					}
				});
			}
		}).start();
	}

	private void init() {
		db = DB.getInstance(ctx);
		beans = new ArrayList<NewsBean>();
		cityBeans = new ArrayList<CityBean>();
		cropBeans = new ArrayList<CropBean>();
		mAdapter = new CropConditionMonitoringAdapter(ctx, beans);
		mPopupWindow = new MtitlePopupWindow(this);
		subPopupWindow = new MtitlePopupWindow(this);
		subPopupWindow3 = new MtitlePopupWindow(this);
		getData();
		getAllCrops();
		mListView.setAdapter(mAdapter);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The refetch runs 300 ms after the pull, on the list's own handler,
						// reusing the current filters.
						mListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								addData();
							}
						}, 300);
					}
				});
		// mEmptyView comes from the base activity and is shown in place of the list while the
		// adapter has no rows.
		mListView.setEmptyView(mEmptyView);
		// The loader is shown only for the first fetch; each addData callback hides it, including
		// both error paths.
		showLoading();
		addData();
		mPopupWindow
				.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
					@Override
					public void onPopupWindowItemClick(int position) {
						// Position 0 is the "全部" entry that onClick puts in front of the cities,
						// so position n maps to cityBeans index n-1, for example position 3 to
						// cityBeans.get(2).
						if (position == 0) {
							pro_item1.setText("全部");
							city_name = "";
						} else {
							pro_item1
									.setText(cityBeans.get(position - 1)
											.getCity_name());
							city_name = cityBeans.get(position - 1)
									.getCity_name();
						}
						// Go back to page 0 and clear the old rows (telling the list) before showing
						// the loader and fetching with the new filter.
						page = 0;
						beans.clear();
						mAdapter.notifyDataSetChanged();
						showLoading();
						addData();
					}
				});
		subPopupWindow
				.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
					@Override
					public void onPopupWindowItemClick(int position) {
						if (position == 0) {
							pro_item2.setText("全部");
							crop_id = "";
						} else {
							pro_item2
									.setText(cropBeans.get(position - 1)
											.getCrop_name());
							// The crop's id, not its name, is what the server receives; the same
							// n-1 offset as the city popup applies.
							crop_id = cropBeans.get(position - 1).getCrop_id();
						}
						page = 0;
						beans.clear();
						mAdapter.notifyDataSetChanged();
						showLoading();
						addData();
					}
				});
		subPopupWindow3
				.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
					@Override
					public void onPopupWindowItemClick(int position) {
						if (position == 0) {
							pro_item3.setText("全部");
							type = "all";
						} else {
							// The second entry is labelled "已诊断" and filters by sending type
							// "reply".
							pro_item3.setText("已诊断");
							type = "reply";
						}
						page = 0;
						beans.clear();
						mAdapter.notifyDataSetChanged();
						showLoading();
						addData();
					}
				});

		mListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle bundle = new Bundle();
						// The row id, cast to int, is used as the index into beans.
						bundle.putString("ask_id", beans.get((int) id)
								.getNewsId());
						MyUtil.startActivity(ctx,
								CropConditionMonitoringInfo.class, bundle);
					}
				});
	}

	private void addData() {
		RequestParams paramMap = new RequestParams();
		paramMap.put("city", city_name);
		paramMap.put("crop", crop_id);
		paramMap.put("type", type);
		DataApi.getInstance().getCropConditionMonitoring(
				Constant.URL_getCropCM, paramMap,
				new GetDataInterface<ArrayList<NewsBean>>() {

					@Override
					public void returnErrorData() {
						hideLoading();
						// onRefreshComplete also runs on both error paths, so the pull header does
						// not stay in its refreshing state after a failed request.
						mListView.onRefreshComplete();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						hideLoading();
						LogUtil.ToastShow(ctx, errorString);
						mListView.onRefreshComplete();
					}

					@Override
					public void returnData(String code, ArrayList<NewsBean> data) {
						hideLoading();
						// On page 0 the response list itself becomes beans and is handed to the
						// adapter through setData, so a later clear() empties that new list.
						if (page == 0) {
							beans = data;
						} else {
							beans.addAll(data);
						}
						mAdapter.setData(beans);
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pro_item1: {
			// The entries are rebuilt from cityBeans each time the popup opens, so cities that
			// finish loading after one opening show up the next time.
			List<String> items = new ArrayList<String>();
			items.add("全部");
			for (int i = 0; i < cityBeans.size(); i++) {
				items.add(cityBeans.get(i).getCity_name());
			}
			mPopupWindow.changeData(items);
			mPopupWindow.showAsDropDown(v);
			break;
		}
		case R.id.pro_item2: {
			List<String> items = new ArrayList<String>();
			items.add("全部");
			for (int i = 0; i < cropBeans.size(); i++) {
				items.add(cropBeans.get(i).getCrop_name());
			}
			subPopupWindow.changeData(items);
			subPopupWindow.showAsDropDown(v);
			break;
		}
		case R.id.pro_item3: {
			List<String> items = new ArrayList<String>();
			items.add("全部");
			items.add("已诊断");
			subPopupWindow3.changeData(items);
			subPopupWindow3.showAsDropDown(v);
			break;
		}
		}
	}

	private void getAllCrops() {
		RequestParams paramMap = new RequestParams();
		DataApi.getInstance().getAllCrops(Constant.URL_getAllCrops, paramMap,
				new GetDataInterface<ArrayList<CropBean>>() {

					@Override
					public void returnErrorData() {
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						LogUtil.ToastShow(ctx, errorString);
					}

					@Override
					public void returnData(String code, ArrayList<CropBean> data) {
						// cropBeans is replaced by the list returned from toComparatorData; the
						// crop popup reads it when opened, so until then it holds only "全部".
						cropBeans = PinyinComparatorUtil.getInstance()
								.toComparatorData(data);
					}
				});
	}
}
