/*
 * Shows the symptom list fetched from the symptoms URL in a pull-to-refresh list, and doubles as
 * the picker for CropConditionMonitoringInfoAsk. Tapping a row returns that symptom as the "bean"
 * extra with RESULT_OK and closes the screen after 500 ms. The adapter's own item callback instead
 * opens CropConditionMonitoringListInfo for the symptom and keeps this screen open. Both click
 * paths index the beans field, which each successful load replaces. Their indices therefore refer
 * to whatever list the last successful load set.
 */
package com.daldania.yinong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldania.yinong.adapter.CropConditionMonListAdapter;
import com.daldania.yinong.adapter.MyBaseAdapter;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.bean.SymptomBean;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;

import java.util.ArrayList;

/**
 * 病症列表
 * 
 */
public class CropConditionMonitoringList extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView mListView = null;
	/**
	 * Starts empty and is swapped for the server's list on each successful load; the adapter is
	 * handed the same reference.
	 */
	private ArrayList<SymptomBean> beans = null;
	private CropConditionMonListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropconditionmonitoringlist);
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("病症列表");
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.transparent);
	}

	private void init() {

		beans = new ArrayList<SymptomBean>();
		adapter = new CropConditionMonListAdapter(ctx, beans);
		mListView.setAdapter(adapter);
		// The first load runs at once; pull-to-refresh reruns the same request after a 300 ms
		// delay.
		showLoading();
		addData();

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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The row id, not the position, indexes beans, so this relies on the id equalling
				// the item's index in beans.
				intent.putExtra("bean", beans.get((int) id));
				// The caller reads the "bean" extra only for this result code.
				setResult(RESULT_OK, intent);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 500);
			}
		});

		adapter.setOnItemClickListener(new MyBaseAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(int which, int position, String... values) {
				Bundle bundle = new Bundle();
				// Unlike the row tap, this path indexes beans by the position the adapter reports.
				bundle.putSerializable("bean", beans.get(position));
				MyUtil.startActivity(ctx, CropConditionMonitoringListInfo.class, bundle);
			}
		});

	}

	/** 添加数据 */
	private void addData() {
		// The request carries no parameters, so every refresh fetches the whole list again.
		RequestParams paramMap = new RequestParams();

		DataApi.getInstance().getSymptomsName(Constant.URL_getSymptoms,
				paramMap, new GetDataInterface<ArrayList<SymptomBean>>() {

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
							ArrayList<SymptomBean> data) {
						hideLoading();
						mListView.onRefreshComplete();
						// Replacing beans instead of appending means a refresh overwrites earlier
						// rows rather than adding a page.
						beans = data;
						adapter.setData(beans);
						adapter.notifyDataSetChanged();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
