/*
 * Lets the user pick an area and stores the choice. init first starts a background read of the
 * CityBean rows cached in the local DB, whose handler shows them, then requests the area list from
 * the server; the server reply replaces the list and is written back to the DB on another thread
 * by deleting all rows and saving each new one. isLoaded, set by the server reply, decides which
 * of the two results stays on screen. A tapped row saves "cityname" and "cityid" to shared
 * preferences; with the "canBack" extra the choice is broadcast to WeatherFragment and Main_Tab1,
 * otherwise MainActivity is started, and in both cases this screen finishes.
 */
package com.daldania.yinong;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldania.yinong.adapter.CityChooseAdapter;
import com.daldania.yinong.bean.CityBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.fragment.Main_Tab1;
import com.daldania.yinong.fragment.WeatherFragment;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.daldania.yinong.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import kk.orm.DB;

public class CityChoose extends BaseActivity{
	private PullToRefreshListView mListView = null;
	private ArrayList<CityBean> beans = null;
	private CityChooseAdapter mAdapter = null;
	/**
	 * Read from the "canBack" extra; it also decides whether the back button is shown.
	 */
	private boolean canBack=false;
	protected SharedPrefUtil prefUtil = null;
	/**
	 * Set by the first server reply; a cache read that finishes after it is then dropped.
	 */
	private boolean isLoaded = false;
	private DB db=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citychoose);
		findViewId();
		init();
	}

	private void findViewId() {
		canBack=getIntent().getBooleanExtra("canBack", false);
		if(canBack){
			setTopBack();
		}
		setTopTitle("地区选择");
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.transparent);
	}

	private void init() {
		db = DB.getInstance(this);
		prefUtil=new SharedPrefUtil(ctx);
		beans = new ArrayList<CityBean>();
		mAdapter = new CityChooseAdapter(ctx, beans);
		mListView.setAdapter(mAdapter);
		// Reads the cache on a background thread before the network request. The cache is shown
		// only until the server list arrives.
		getData();
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// A pull-down reloads the whole list from the server, since this list has
						// no paging.
						addData();
					}
				}, 200);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, 
					int position, long id) {
				// The row id indexes beans, so it must match the position of that bean in the
				// list.
				prefUtil.putString("cityname", beans.get((int)id).getCity_name());
				prefUtil.putString("cityid", beans.get((int)id).getCity_id());
				if(canBack){
					sendBroadcast(new Intent(WeatherFragment.TAG).
							   putExtra("cityname", beans.get((int)id).getCity_name()));
					  sendBroadcast(new Intent(Main_Tab1.TAG)
					  .putExtra("cityname", beans.get((int)id).getCity_name())
					  .putExtra("cityid", beans.get((int)id).getCity_id()));
				}else{
					Bundle b=new Bundle();
					b.putString("cityname", beans.get((int)id).getCity_name());
					b.putString("cityid", beans.get((int)id).getCity_id());
					MyUtil.startActivityNotAnim(ctx, MainActivity.class,b);
				}
				MyUtil.finishActivity(ctx);
			}
		});
		mListView.setEmptyView(mEmptyView);
		showLoading();
		addData();
	}

	private void addData() {
		DataApi.getInstance().GetCities(Constant.URL_getArea, new RequestParams(), new GetDataInterface<ArrayList<CityBean>>() {

			@Override
			public void returnErrorData() {
				hideLoading();
				mListView.onRefreshComplete();
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				// A failed request leaves the list as it was, so cached rows stay on screen.
				hideLoading();
				LogUtil.ToastShow(ctx, errorString);
				mListView.onRefreshComplete();
			}

			@Override
			public void returnData(String code,ArrayList<CityBean> data) {
				hideLoading();
				isLoaded = true;
				// The server list becomes beans; a cache reply arriving after this leaves it
				// alone.
				beans=data;
				saveData(beans);
				mAdapter.setData(beans);
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
			
		});
		
	}
	/**
	 * The DB write runs off the main thread; deleting all CityBean rows first means the cache
	 * holds only the last list written.
	 */
	private void saveData(final ArrayList<CityBean> data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				db.deleteAll(CityBean.class);
				for(int i=0;i<data.size();i++)
					db.save(data.get(i));
			}
		}).start();
	}
	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The list and the adapter must only change on the main thread, so message 0x00
				// hands the cached rows to the handler.
				handler.obtainMessage(0x00, db.findAll(CityBean.class)).sendToTarget();
			}
		}).start();
	}
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x00:
				if (!isLoaded) {
					beans.clear();
					beans.addAll((List<CityBean>) msg.obj);
				}
				// The adapter is refreshed even when the cached rows were dropped, showing
				// whatever beans holds at that moment.
				mAdapter.setData(beans);
				mAdapter.notifyDataSetChanged();
				break;
			}
		};
	};
}
